/*
 * Acts as the React Native host for one call named on the command line. It sets up a device with
 * one calendar, one event and the two local light services, resumes an activity, takes the module
 * from the package, finds the @ReactMethod named by the first word, and invokes it reflectively
 * with the remaining words as string arguments. A trailing Promise parameter gets a promise that
 * prints the outcome, and a synchronous method's return value is printed too. Log output goes to
 * standard output, so the module's logging shows in the run.
 */
package nz.co.lanlarix;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Build;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;

import panel.LightService;

/**
 * Does the React Native host's part for one call, as JS would make it:
 * mvn -B -q test -Dtest=ReactHostExample -Dcall="setLight free grandstream GXV" [-Dapi=33]
 * The first word names the @ReactMethod, the others are its string arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {

    @Test
    public void call() throws Exception {
        ShadowLog.stream = System.out;
        // Without -Dcall the method is formatDate with a fixed millisecond timestamp; the words
        // are split on any run of whitespace.
        String[] words = System.getProperty("call", "formatDate 1700000000000").trim().split("\\s+");
        // -Dapi sets SDK_INT for the run; without it the Robolectric default is kept.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Integer.getInteger("api", Build.VERSION.SDK_INT));

        // The device's calendar provider, with one calendar and one event, and the panels' light services.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "room1@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "room1@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        resolver.insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.ORGANIZER, "alice@example.com");
        resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        LightService iot = new LightService(8080);
        LightService purelink = new LightService(5000);

        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        NativeModule module = new CalendarRefreshPackage().createNativeModules(context).get(0);
        // Takes the first declared method with this name and the annotation, so overloads that
        // share the name are not told apart.
        Method method = Arrays.stream(module.getClass().getDeclaredMethods())
                .filter(m -> m.getName().equals(words[0]) && m.isAnnotationPresent(ReactMethod.class))
                .findFirst().orElseThrow(() -> new NoSuchMethodException(words[0]));
        method.setAccessible(true);
        // copyOfRange pads with null when there are fewer words than parameters and drops extra
        // words; for example, the words setLight free a b against four parameters give free, a, b
        // and null, and the promise then takes that last slot.
        Object[] args = Arrays.copyOfRange(words, 1, method.getParameterCount() + 1, Object[].class);
        // A promise goes into the last slot only when the last parameter is a Promise; args always
        // has one slot per parameter here.
        if (args.length > 0 && method.getParameterTypes()[args.length - 1] == Promise.class) {
            args[args.length - 1] = new PromiseImpl(
                    value -> System.out.println("resolved: " + value[0]),
                    error -> System.out.println("rejected: " + error[0]));
        }
        // Anything the method throws arrives wrapped in InvocationTargetException and fails the
        // run.
        Object result = method.invoke(module, args);
        if (method.getReturnType() != void.class) {
            System.out.println("returned: " + result);
        }

        // Lights such as PureLink's are written on a thread of their own.
        Thread.sleep(500);
        // The wait above gives writes on other threads time to finish before the services stop.
        iot.stop();
        purelink.stop();
    }
}
