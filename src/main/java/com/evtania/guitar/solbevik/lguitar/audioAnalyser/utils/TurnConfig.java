/*
 * Reads the tuner configuration from the asset guitar_tuner.config as a JSON list of tuner entries
 * using Gson. It also holds note names ordered from B down to C.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtania.confusion.entity.GuitarTunerControlData;
import com.evtania.util.DataUtil;

import java.lang.reflect.Type;
import java.util.List;

public class TurnConfig {
    private static GuitarTunerControlData cachedConfig;
    public static String[] NOTE_NAMES = new String[]{
            "B", "A#", "A", "G#", "G", "F#", "F", "E", "D#", "D", "C#", "C"
    };

    public static GuitarTunerControlData loadConfig() {
        // Returns the stored config when one is present; otherwise it parses the asset again on
        // each call.
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String json = DataUtil.readAssetText("guitar_tuner.config", null);
        GuitarTunerControlData data = null;
        try {
            data = new GuitarTunerControlData();
            Gson gson = new Gson();
            // The TypeToken gives Gson the full generic list type, which a plain class literal
            // cannot express.
            Type typeToken = new TypeToken<List<GuitarTunerControlData.TunerUnitEntity>>() {
            }.getType();
            data.sTunerData = gson.fromJson(json, typeToken);
        } catch (Exception e) {
            data = null;
        }
        return data;
    }
}
