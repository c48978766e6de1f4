/*
 * Declares a Flipper setup hook whose body is empty and ignores its arguments.
 */
package nz.co.lanlarix;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
  }
}
