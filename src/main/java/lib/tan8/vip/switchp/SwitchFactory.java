/*
 * Hands out feature switches by name. Each known name maps to a single instance that is created
 * once and kept in a static map, while an unknown name gets a fresh DefaultSwitch that is never
 * cached. getSwitch then pushes a music type string onto that instance, so a cached switch keeps
 * whichever type was set last.
 */
package lib.tan8.vip.switchp;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.util.CommonConstant;

public class SwitchFactory {

    /**
     * Holds at most the seven known switches and is shared by every caller.
     */
    private static Map<String, Switch> switchCache = new HashMap<String, Switch>();


    public static Switch getSwitch(String switchName) {
        return getSwitch(switchName, 0);
    }

    public static Switch getSwitch(String switchName, int musicType) {
        Switch s = createSwitch(switchName);
        // Zero or a negative value means no type (null); otherwise the 1-based int is shifted to
        // 0-based, so 3 looks up index 2.
        String name = musicType > 0 ? getMusicStringType(musicType) : null;
        s.setMusicType(name);
        return s;
    }

    public static Switch createSwitch(String switchName) {
        Switch s = switchCache.get(switchName);
        if (s == null) {
            if (TextUtils.equals(switchName, "puku")) {
                s = new YuPuSwitch("puku");
            } else if (TextUtils.equals(switchName, "print_staff")) {
                s = new PrintStaffSwitch("print_staff");
            } else if (TextUtils.equals(switchName, "voice_search")) {
                s = new VoiceSearchSwitch("voice_search");
            } else if (TextUtils.equals(switchName, "offline_puku")) {
                s = new OfflineSwitch("offline_puku");
            } else if (TextUtils.equals(switchName, "download")) {
                s = new DownloadSwitch("download");
            } else if (TextUtils.equals(switchName, "video_posts")) {
                s = new VideoPostsSwitch("video_posts");
            } else if (TextUtils.equals(switchName, "tools")) {
                s = new ToolsSwitch("tools");
            }
            // A null or unrecognized name leaves s null, so an uncached DefaultSwitch is returned.
            if (s != null) {
                switchCache.put(switchName, s);
            }else{
                s = new DefaultSwitch();
            }
        }
        return s;
    }

    private static String getMusicStringType(int musicType) {
        return CommonConstant.getMusicStringTypeFromInt(musicType - 1);
    }
}
