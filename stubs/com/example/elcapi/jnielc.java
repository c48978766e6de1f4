package com.example.elcapi;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the rk3566 panel's vendor JNI library. It keeps the level each channel was last
 * told and logs every call.
 */
public class jnielc {

    private static final String TAG = "jnielc";

    private static final Map<Integer, Integer> levels = new HashMap<>();

    public static int level(int channel) {
        return levels.getOrDefault(channel, 0);
    }

    public static void seekstart() {
        Log.i(TAG, "seekstart");
    }

    public static void ledseek(int channel, int level) {
        levels.put(channel, level);
        Log.i(TAG, "ledseek 0x" + Integer.toHexString(channel) + " " + level);
    }

    public static void seekstop() {
        Log.i(TAG, "seekstop");
    }
}
