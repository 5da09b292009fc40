/*
 * Contract for a named feature gate and its upgrade-reminder parameters.
 */
package lib.tan8.vip.switchp;

import java.util.Map;

public interface Switch {

    boolean isAvailable(boolean defaultVal);

    void setMusicType(String type);

    Map<String, String> getRemindParams();
}
