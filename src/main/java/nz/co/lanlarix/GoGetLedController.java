/*
 * Switches a device's side LEDs on, off or to a fixed colour by calling PowerManager methods found
 * at run time through reflection. The constructor fetches the PowerManager and then scans its
 * declared methods by name, caching the Method handles it finds. Each public colour method
 * switches the LED state on first and then sets the colour. Both private setters invoke the cached
 * handle on the same PowerManager. They log every failure instead of throwing, and they record the
 * last value that was applied without error.
 */
package nz.co.lanlarix;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GoGetLedController {

    // Drives the side LED lights through PowerManager methods that only some devices provide.
    // The methods are looked up by reflection so the class still loads where they are missing.

    private Method getSideLedsColorMethod;

    private Method getSideLedsStateMethod;

    /**
     * Stays null if the system service lookup throws; it is also the target object of every
     * reflective invoke.
     */
    private PowerManager powerManager = null;

    /**
     * Records the last state and colour that were applied without error; they change only after
     * invoke returns normally.
     */
    private boolean currentLedState = false;

    private int currentColor = 0;

    private Method setSideLedsColorMethod;

    private Method setSideLedsStateMethod;

    private Class<?> powerManagerClass;

    /**
     * @param context The android app context that the reflection will work on.
     */

    public GoGetLedController(Context context) {
        // Catching Throwable means construction never fails; on error the Method fields stay null,
        // so later calls only log.
        try {
            this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            internalInit(this.powerManager);
        } catch (Throwable e) {
            Log.e("GOGET_LIGHTS", "error retrieving power manager", e);
        }
    }

    /**
     * A null manager leaves all four Method fields null, so each setter takes its not-initialized
     * branch.
     */
    private void internalInit(PowerManager manager) {
        if (manager != null) {
            try {
                // getDeclaredMethods lists only methods declared on PowerManager itself, in no set
                // order; if two overloads share a name, the last one seen overwrites the earlier.
                this.powerManagerClass = Class.forName("android.os.PowerManager");
                for (Method method : this.powerManagerClass.getDeclaredMethods()) {
                    // The name match ignores case, so for example "SetSideLedsState" would also be
                    // picked up.
                    if (method.getName().equalsIgnoreCase("setSideLedsState")) {
                        this.setSideLedsStateMethod = method;
                    } else if (method.getName().equalsIgnoreCase("setSideLedsColor")) {
                        this.setSideLedsColorMethod = method;
                    } else if (method.getName().equalsIgnoreCase("getSideLedsState")) {
                        this.getSideLedsStateMethod = method;
                    } else if (method.getName().equalsIgnoreCase("getSideLedsColor")) {
                        this.getSideLedsColorMethod = method;
                    }
                }
            } catch (Throwable e) {
                Log.e("GOGET_LIGHTS", "error setting up power manager", e);
            }
        }
    }


    private void setSideLedsColor(int color) {
        if (this.currentColor == color) {
            Log.i("GOGET_LIGHTS", "Skipping LED color as lights are already set to " + color);
        }
        String s = "Unknown error setting LED color";
        try {
            if (this.setSideLedsColorMethod != null) {
                // The int is boxed for invoke, so the found method must take a single
                // int-compatible parameter. Otherwise an IllegalArgumentException lands in the
                // Throwable branch with the "Unknown error" message.
                this.setSideLedsColorMethod.invoke(this.powerManager, color);
                this.currentColor = color;
                return;
            }
            Log.i("GOGET_LIGHTS", "Can't set light color to " + color + " as reflection method has not been initialized");
        } catch (IllegalAccessException e) {
            s = "Access error setting LED color";
            Log.e("GOGET_LIGHTS", s, e);
        } catch (InvocationTargetException e) {
            s = "Error setting LED color";
            Log.e("GOGET_LIGHTS", s, e);
        } catch (Throwable e) {
            Log.e("GOGET_LIGHTS", s, e);
        }
    }


    private void setSideLedsState(boolean state) {
        if (this.currentLedState == state) {
            Log.i("GOGET_LIGHTS", "Skipping LED state as lights are already set to " + state);
        }
        String s = "Unknown error setting LED state";
        try {
            if (this.setSideLedsStateMethod != null) {
                // Works the same way as the colour setter: the boolean is boxed, and
                // currentLedState changes only if invoke returns normally.
                this.setSideLedsStateMethod.invoke(this.powerManager, state);
                this.currentLedState = state;
                return;
            }
            Log.i("GOGET_LIGHTS", "Can't set light state to " + state + " as reflection method has not been initialized");
        } catch (IllegalAccessException e) {
            s = "Access error setting LED state";
            Log.e("GOGET_LIGHTS", s, e);
        } catch (InvocationTargetException e) {
            s = "Error setting LED state";
            Log.e("GOGET_LIGHTS", s, e);
        } catch (Throwable e) {
            Log.e("GOGET_LIGHTS", s, e);
        }
    }

    /**
     * Turn side lights to green.
     */
    public void allGreenOn() {
        Log.i("GOGET_LIGHTS", "setLEDGreen: ");
        setSideLedsState(true);
        // 65280 is 0x00FF00, with only the middle byte set.
        setSideLedsColor(65280);

    }

    /**
     * Turn side lights off.
     */

    public void allOff() {
        Log.i("GOGET_LIGHTS", "turn lights off");
        // Only the state is switched off; currentColor keeps its last value.
        setSideLedsState(false);
    }

    /**
     * Turn side lights to red.
     */


    public void allRedOn() {
        Log.i("GOGET_LIGHTS", "setLEDRed: ");
        setSideLedsState(true);
        // 16711680 is 0xFF0000, with only the top byte set.
        setSideLedsColor(16711680);
    }

    /**
     * Turn side lights to white.
     */


    public void allWhiteOn() {
        Log.i("GOGET_LIGHTS", "setLEDWhite: ");
        setSideLedsState(true);
        // 16777215 is 0xFFFFFF, with all three bytes set.
        setSideLedsColor(16777215);
    }

    /**
     * Turn side lights to yellow.
     */

    public void allYellowOn() {
        Log.i("GOGET_LIGHTS", "setLEDYellow: ");
        setSideLedsState(true);
        // 16776960 is 0xFFFF00, with the top two bytes set.
        setSideLedsColor(16776960);
    }
}
