package android_serialport_api;

import android.util.Log;

/**
 * Stand-in for the PRODVX panel's LED library. It keeps the colour it was last told, for every
 * instance, and logs it.
 */
public class LedControlUtil {

    private static final String TAG = "LedControlUtil";

    private static String color = "OFF";

    public static String getColor() {
        return color;
    }

    private static void set(String newColor) {
        color = newColor;
        Log.i(TAG, "LEDs " + newColor);
    }

    public void AllOff() {
        set("OFF");
    }

    public void AllWhiteOn() {
        set("WHITE");
    }

    public void AllGreenOn() {
        set("GREEN");
    }

    public void AllYellowOn() {
        set("YELLOW");
    }

    public void AllRedOn() {
        set("RED");
    }
}
