/*
 * Hands the React Native host exactly one native module, a CalendarRefreshModule built on the
 * host's context, and no view managers, so JS can reach the module by its name.
 */
package nz.co.lanlarix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers CalendarRefreshModule with the React Native host. There are no native views.
 */
public class CalendarRefreshPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is built on each call, so two calls give two separate instances.
        return Collections.singletonList(new CalendarRefreshModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
