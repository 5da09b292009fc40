package com.evtania.guitar.solbevik.bluetooth.listener;

import android.app.Activity;

import java.util.ArrayList;

import org.cocos2dx.entity.GuitarLight;

/**
 * What a guitar connection offers: scan, connect, disconnect and send lights or raw frames.
 */
public interface BlueToothUsablePlus {
    void startScan(boolean enable, Activity activity);

    void connect(String address, Activity activity);

    void disconnect();

    void sendLights(ArrayList<GuitarLight> currentLights, ArrayList<GuitarLight> lightsOn, int capo, boolean twoFactor);

    void sendLightsV3(ArrayList<GuitarLight> currentLights, ArrayList<GuitarLight> lightsOn, String capo, String brightness);

    void sendData(String data);
}
