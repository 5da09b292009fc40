/*
 * Turns the tuner's spectrum into a level meter drawn on a 25-fret by 6-string grid of GuitarLight
 * objects. getInstance lazily creates the instance, a TuneListener and the preferences, then loads
 * saved settings. start runs the listener and a 100 ms timer that calls refresh; each tick reads
 * the spectrum, cuts out a band range and updates the grid in full or simple mode. It then posts
 * the grid as an EqMessage and, when connected and sendToDevice is set, sends it through
 * BluetoothControlPlus.sendLightsChecked. start does nothing until setEnabled(true); applyEq does
 * both in that order.
 */
package com.evtania.guitar.solbevik.bluetooth;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evtania.confusion.entity.EqMessage;
import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.util.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.tan8.util.CommonConstant;

import org.cocos2dx.application.ContextKeeper;
import org.cocos2dx.entity.GuitarLight;
import org.greenrobot.eventbus.EventBus;

/**
 * 描述:音频均衡灯光显示工具类
 */
public class EQUtil {
    private static int sampleRate = 4000;
    private static EQUtil instance;
    private static TuneListener tuneListener;
    private static SharedPreferences prefs;
    /**
     * refresh overwrites this before each use: 160 on ukulele, otherwise 100.
     */
    private static int lowFreq = 150;
    private static int highFreq = 500;
    /**
     * The dB span that maps to a full column. A level at maxLevel or above fills it, and one at
     * minLevel or below leaves it empty.
     */
    public static int window = 30;
    public static int minLevel = 0;
    /**
     * Starts at 0 + 30 = 30. setWindow and loadPrefs recompute it from window.
     */
    public static int maxLevel = minLevel + window;
    private static boolean orientation = false;
    private static boolean lightMode = true;
    private static boolean lightStyle = false;

    /**
     * Restores the defaults in memory only. Nothing is written through SPUtil, and window is left
     * as it is.
     */
    public static void reset() {
        EQUtil.orientation = false;
        EQUtil.lightMode = true;
        EQUtil.lightStyle = false;
        dismissSpeed = 10;
    }


    /**
     * instance is assigned before loadPrefs because loadPrefs writes instance.sendToDevice.
     */
    public static EQUtil getInstance() {
        if (null == instance) {
            instance = new EQUtil();
            tuneListener = new TuneListener();

            prefs = PreferenceManager.getDefaultSharedPreferences(ContextKeeper.getContext());
            TunerInfo.getInstance();
            loadPrefs();
        }
        return instance;
    }

    public static TuneListener getTuneListener() {
        // Ensures tuneListener has been created before it is returned.
        getInstance();
        return tuneListener;
    }

    private final int period = 100;

    private Timer timer;

    private boolean enabled = false;
    private boolean sendToDevice = false;


    /**
     * Decay state carried across ticks. Simple mode uses 6 entries holding fret heights from 0 to
     * 25; full mode uses 25 entries holding clamped levels from minLevel to maxLevel. levelCounts
     * counts the ticks since each entry last rose.
     */
    private List<Float> levels = new ArrayList<>();
    private List<Integer> levelCounts = new ArrayList<>();

    /**
     * 150 lights at index fret * 6 + string. The same objects are changed each tick and handed out
     * in every EqMessage.
     */
    ArrayList<GuitarLight> lights = new ArrayList<>();
    private float[] targets = new float[6];

    private EQUtil() {
        for (int i = 0; i < 25; i++) {
            for (int j = 0; j < 6; j++) {
                GuitarLight light = new GuitarLight();
                light.fret = i;
                light.string = j;
                lights.add(light);
            }
        }
    }

    public void start() {
        // Runs only when enabled and no timer exists, so repeated calls don't stack timers. The
        // daemon timer calls refresh at once, then every period ms on its own thread.
        if (tuneListener != null && timer == null && enabled) {
            tuneListener.start();
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refresh();
                }
            }, 0, period);
        }
    }

    public void stop() {
        if (tuneListener != null) {
            tuneListener.stop();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Integer arithmetic truncates before the cast. 500 gives 64, 100 gives 12 and 160 gives 20.
     */
    public static int toBinIndex(int freq) {
        return (int) (freq * 512 / 4000);
    }

    public void refresh() {
        float[] spectrum = TunerInfo.getInstance().getSpectrum();
        if (spectrum != null) {
            lowFreq = CommonConstant.isCurrentUkelili() ? 160 : 100;
            // With a spectrum of at least 64 bins, endBin is 32 and startBin is 6 on guitar or 10
            // on ukulele. That gives 26 or 22 bands.
            int endBin = Math.min(spectrum.length, toBinIndex(highFreq)) / 2;
            int startBin = toBinIndex(lowFreq) / 2;

            if (spectrum.length >= startBin) {
                List<Float> bands = new ArrayList<>();
                for (int i = startBin; i < endBin; i++) {
                    bands.add(spectrum[i]);
                }

                if (isLightMode()) {
                    updateLevelsFull(bands);
                } else {
                    updateLevelsSimple(bands);
                }

                EqMessage message = new EqMessage();
                message.lights = lights;
                EventBus.getDefault().post(message);

                if (BTState.isConnected && sendToDevice) {
                    BluetoothControlPlus.getInstance().sendLightsChecked(lights, null);
                }
            }
        }
    }

    public void clearLevels() {
        if (levels != null) {
            for (int i = 0; i < levels.size(); i++) {
                levels.set(i, 0f);
            }
        }
        if (levelCounts != null) {
            for (int i = 0; i < levelCounts.size(); i++) {
                levelCounts.set(i, 0);
            }
        }
    }

    private void updateLevelsSimple(List<Float> bands) {
        int numString = CommonConstant.isCurrentUkelili() ? 5 : 6;
        int numFrets = CommonConstant.isCurrentUkelili() ? 18 : 25;

        double dismissSpeed = CommonConstant.isCurrentUkelili() ? EQUtil.dismissSpeed * 1.6 : EQUtil.dismissSpeed;

        // Starting from an empty list this adds six zeros. After full mode the lists already hold
        // 25 entries, and only the first 6 are used.
        if (levels.size() < 6) {
            for (int i = Math.max(0, levels.size() - 1); i < 6; i++) {
                levelCounts.add(i, 0);
                levels.add(i, 0f);
            }
        }

        // Guitar has 26 bands / 6 = 4, so bins 0, 4, 8, 12, 16 and 20 are sampled.
        int step = bands.size() / 6;
        for (int i = 0; i < 6; i++) {
            float magnitude = bands.get(i * step);

            // Very low levels clamp to minLevel; a zero bin gives negative infinity, which clamps
            // to minLevel.
            float level = toDb(magnitude) + maxLevel;
            // With window 30, a -12 dB bin gives level 18 and rate 0.6, so the target is 15 frets.
            float max = Math.max(level, minLevel);
            float min = Math.min(max, maxLevel);
            float rate = Math.min(min / window, 1.0f);
            //按照弦数生成目标值
            targets[i] = rate * 25;
        }

        for (int i = 0; i < numString; i++) {
            float curLevel = levels.get(i);
            int curLevelCount = levelCounts.get(i);
            // Rises are instant, while falls speed up. After k ticks above the target, a tick
            // drops 0.5 * speed * (0.1k)^2; at speed 10 that is 0.05, 0.2, then 0.45. Ukulele uses
            // 1.6 times the speed.
            if (curLevel <= targets[i]) {
                levels.set(i, targets[i]);
                levelCounts.set(i, 0);
            } else {
                curLevelCount++;
                float t = 0.1f * curLevelCount;
                curLevel -= 0.5 * dismissSpeed * t * t;
                levels.set(i, curLevel);
                levelCounts.set(i, curLevelCount);
            }
        }

        for (int j = 0; j < 6; j++) {
            // A fret is lit when its index is above hei. Level 15 gives hei 10, so frets 11 to 24
            // light.
            int hei = (int) (25 - levels.get(j));
            for (int i = 0; i < 25; i++) {

                int pos = j + i * 6;
                GuitarLight light = lights.get(pos);
                light.isEnable = i > hei;
            }
        }
    }

    /**
     * Draws one band per fret column (25 on guitar, 18 on ukulele) in reverse, so band 0 lands on
     * the last fret. Each column lights a number of strings proportional to its level.
     */
    private void updateLevelsFull(List<Float> bands) {
        int numString = CommonConstant.isCurrentUkelili() ? 5 : 6;
        int numFrets = CommonConstant.isCurrentUkelili() ? 18 : 25;
        double dismissSpeed = CommonConstant.isCurrentUkelili() ? EQUtil.dismissSpeed * 1.6 : EQUtil.dismissSpeed;
        double oneStringRate = 1.0 / numString;

        while (levels.size() < 25) {
            levels.add(0f);
            levelCounts.add(0);
        }

        // Guitar has 26 / 25 = 1 and ukulele 22 / 18 = 1, so consecutive bins are used.
        int step = bands.size() / numFrets;
        for (int i = 0; i < numFrets; i++) {
            float magnitude = bands.get(i * step);
            int fIndex = numFrets - 1 - i;
            float level = toDb(magnitude) + maxLevel;

            float max = Math.max(level, minLevel);
            float min = Math.min(max, maxLevel);
            // A clamped level of 18 with window 30 gives 0.6 / (1/6) = 3.6, which truncates to 3
            // strings.
            int numStrings = (int) Math.min(numString, Math.min(min / window, 1.0f) / oneStringRate);

            // levels holds 25 entries from the padding above, so each band decays from its last
            // value.
            if (levels.size() == 25) {
                float curLevel = levels.get(fIndex);
                int curLevelCount = levelCounts.get(fIndex);
                //按照frets数生成目标值
                if (curLevel <= min) {
                    levels.set(fIndex, min);
                    levelCounts.set(fIndex, 0);
                } else {
                    // A fall may overshoot below min for one tick. On the next tick curLevel <=
                    // min and the value snaps back to min.
                    float t = 0.1f * (curLevelCount + 1);
                    curLevel -= 0.5 * dismissSpeed * t * t;
                    numStrings = (int) Math.min(numString, Math.min(curLevel / (float) window, 1.0f) / oneStringRate);
                    levels.set(fIndex, curLevel);
                    levelCounts.set(fIndex, curLevelCount + 1);
                }
            } else {
                levels.add(min);
                levelCounts.add(0);
            }

            int onPosition = fIndex * 6;
            int firstOnPosition = 0;
            int endOnPosition = 0;
            // With orientation on, the last numStrings strings light (3 of 6 gives strings 3, 4
            // and 5). Otherwise the first ones light (strings 0, 1 and 2).
            if (isOrientation()) {
                firstOnPosition = onPosition + numString - numStrings;
                endOnPosition = onPosition + numString;
            } else {
                firstOnPosition = onPosition + 0;
                endOnPosition = onPosition + numStrings;
            }

            for (int j = 0; j < 6; j++) {
                int curStringPosition = onPosition + j;
                GuitarLight light = lights.get(curStringPosition);

                // On ukulele string 5 is always off. Frets 18 to 24 are not touched there, so they
                // keep their previous state.
                if (j < numString) {
                    light.isEnable = curStringPosition >= firstOnPosition && curStringPosition < endOnPosition;
                } else {
                    light.isEnable = false;
                }

            }
        }
    }

    /**
     * Magnitude 2 gives about 0 dB, and magnitude 0.5 gives 20 * log10(0.25) ≈ -12 dB.
     */
    private float toDb(float magnitude) {
        return (float) (20 * Math.log10(magnitude / 2f / 1.0000000000000584));
    }


    public boolean isEnabled() {
        // Reading the flag while it is false also stops the listener and any running timer.
        if (!enabled) {
            stop();
        }
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Enabling an already enabled instance stops the timer so the next start recreates it;
        // applyEq relies on this to restart. Setting false by itself leaves a running timer going
        // until stop or isEnabled runs.
        if (this.enabled && enabled) {
            stop();
        }
        this.enabled = enabled;
    }


    public boolean isSendToDevice() {
        return sendToDevice;
    }

    public void setSendToDevice(boolean sendToDevice) {
        // Kept in memory only; saveEqEnabled persists the value separately.
        this.sendToDevice = sendToDevice;
    }

    /**
     * Stores whether the lights follow the sound on the guitar (the switch of the connect screen);
     * getInstance reads it back into sendToDevice.
     */
    public void saveEqEnabled(boolean eqEnabled) {
        SPUtil.putBoolean("STR_EQ_ENABLED", eqEnabled);
    }

    /**
     * Enables the listener and starts the refresh timer (restarting it when it already ran).
     */
    public void applyEq() {
        setEnabled(true);
        start();
    }

    /**
     * True while the refresh timer runs and sends its lights to the guitar; other screens then
     * leave the guitar's lights alone.
     */
    public boolean isActive() {
        return enabled && sendToDevice && timer != null;
    }

    public static void setLightMode(boolean mode) {
        lightMode = mode;
        SPUtil.putBoolean("STR_LIGHT_MODE", lightMode);
        // Levels are cleared because the two modes store different units in the same lists.
        getInstance().clearLevels();
    }

    public static void setLightStyle(boolean style) {
        lightStyle = style;
        SPUtil.putBoolean("STR_LIGHT_STYLE", style);
    }

    public static boolean isOrientation() {
        return orientation;
    }


    public static boolean isLightMode() {
        return lightMode;
    }

    public static boolean isLightStyle() {
        return lightStyle;
    }

    public static void setDismissSpeed(float speed) {
        // refresh reads the new speed on its next tick.
        dismissSpeed = speed;
        SPUtil.putFloat("DEFAULT_DISMISS_SPEED", speed);
    }

    static float dismissSpeed = 10f;
    private static float speedDefault = 10f;

    public static float getDismissSpeed() {
        return dismissSpeed;
    }


    public static int getWindow() {
        return window;
    }

    public static int bufferLimit = 100;

    public static void setWindow(int size) {
        window = size;
        // A window of 40 gives maxLevel 40, so quieter sounds still reach a full column.
        maxLevel = minLevel + window;
        SPUtil.putInt("STR_LIGHT_WINDOW", window);
    }

    /**
     * Restores persisted settings on first getInstance(), after the instance exists. maxLevel
     * is recomputed from the loaded window.
     */
    private static void loadPrefs() {
        orientation = SPUtil.getBooleanWithDefault("STR_LIGHT_ORIETATION", false);
        lightMode = SPUtil.getBooleanWithDefault("STR_LIGHT_MODE", true);
        lightStyle = SPUtil.getBooleanWithDefault("STR_LIGHT_STYLE", false);
        orientation = SPUtil.getBooleanWithDefault("STR_LIGHT_ORIETATION", false);

        // The default 30 applies when no window was ever saved.
        window = SPUtil.getIntWithDefault("STR_LIGHT_WINDOW", 30);
        maxLevel = minLevel + window;
        dismissSpeed = SPUtil.getFloat("DEFAULT_DISMISS_SPEED", 10f);
        instance.sendToDevice = SPUtil.getBooleanWithDefault("STR_EQ_ENABLED", false);

    }


}
