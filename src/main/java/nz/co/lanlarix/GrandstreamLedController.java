package nz.co.lanlarix;

import android.util.Log;

import com.gs.api.led.LedApi;

/**
 * This class has no state. Every call fetches LedApi.get() and either lights the side LEDs
 * steadily (KEEP) in one color or closes them.
 */
public class GrandstreamLedController {


    /**
     * Turn side lights to green.
     */
    public static void allGreenOn() {
        Log.i("GRANDSTREAM_LIGHTS", "setLEDGreen: ");
        LedApi.get().openSideCustom(LedApi.Color.GREEN, LedApi.ShineType.KEEP);

    }

    /**
     * Turn side lights off.
     */
    public static void allOff() {
        Log.i("GRANDSTREAM_LIGHTS", "turn lights off");
        // No color is remembered here. The next on call sets its own color.
        LedApi.get().closeSideCustom();
    }

    /**
     * Turn side lights to red.
     */
    public static void allRedOn() {
        Log.i("GRANDSTREAM_LIGHTS", "setLEDRed: ");
        LedApi.get().openSideCustom(LedApi.Color.RED, LedApi.ShineType.KEEP);
    }

    /**
     * Turn side lights on for the white state; green is shown.
     */
    public static void allWhiteOn() {
        Log.i("GRANDSTREAM_LIGHTS", "setLEDWhite: ");
        LedApi.get().openSideCustom(LedApi.Color.GREEN, LedApi.ShineType.KEEP);
    }

    /**
     * Turn side lights on for the yellow state; green is shown.
     */
    public static void allYellowOn() {
        Log.i("GRANDSTREAM_LIGHTS", "setLEDYellow: ");
        LedApi.get().openSideCustom(LedApi.Color.GREEN, LedApi.ShineType.KEEP);
    }
}
