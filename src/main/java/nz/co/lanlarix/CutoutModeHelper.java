/*
 * Copies a caller-chosen display cutout mode into the given window layout parameters.
 */
package nz.co.lanlarix;

import android.view.WindowManager;

public final class CutoutModeHelper {
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
