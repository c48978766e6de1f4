package com.gs.api.led;

import android.util.Log;

/**
 * Stand-in for the Grandstream panel's LED SDK. It keeps the side LEDs' colour and shine type as
 * it was last told (both null when closed) and logs it.
 */
public class LedApi {

    private static final String TAG = "LedApi";

    private static final LedApi instance = new LedApi();

    public enum Color { RED, GREEN }

    public enum ShineType { KEEP }

    private Color color;
    private ShineType shineType;

    public static LedApi get() {
        return instance;
    }

    public Color getColor() {
        return color;
    }

    public ShineType getShineType() {
        return shineType;
    }

    public void openSideCustom(Color color, ShineType shineType) {
        this.color = color;
        this.shineType = shineType;
        Log.i(TAG, "side LEDs " + color + " " + shineType);
    }

    public void closeSideCustom() {
        color = null;
        shineType = null;
        Log.i(TAG, "side LEDs closed");
    }
}
