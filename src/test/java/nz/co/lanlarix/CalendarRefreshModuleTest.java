/*
 * Runs CalendarRefreshModule under Robolectric against a resumed activity, the shadow package and
 * activity managers, and an in-memory calendar provider registered for the calendar authority.
 * Each test calls one module method and reads the outcome from the shared promise, whose callbacks
 * store their first argument in resolved or rejected. These fields are not reset between calls
 * within a test, so a later assertion can see a value left by an earlier call unless the test
 * clears it. setUp resumes the host activity before the module is used, and the pinning, launching
 * and app store tests rely on it.
 */
package nz.co.lanlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.view.InsetsState;
import android.view.RoundedCorner;
import android.view.RoundedCorners;
import android.view.ViewRootImpl;

import com.android.providers.calendar.CalendarProvider;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalendarRefreshModuleTest {

    private ReactApplicationContext context;
    private ContentResolver resolver;
    private Activity activity;
    private CalendarRefreshModule module;
    private Object resolved;
    private Object rejected;
    /**
     * PromiseImpl passes an argument array to each callback and only its first element is kept; on
     * rejection that element is the error's message string.
     */
    private final Promise promise = new PromiseImpl(value -> resolved = value[0], error -> rejected = error[0]);

    @Before
    public void setUp() {
        // The React context wraps the application context, and the module is taken from the
        // package so that registration is exercised too.
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes this activity the host's current one; the pin, launch and app store tests depend
        // on it being set.
        context.onHostResume(activity);
        // Index 0 is the package's only module.
        module = (CalendarRefreshModule) new CalendarRefreshPackage().createNativeModules(context).get(0);
        // Routes resolver calls on calendar URIs to the in-memory provider; it must be registered
        // before any insert below.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        resolver = context.getContentResolver();
    }

    /**
     * Inserts a calendar row for one account and returns its content URI, whose last path segment
     * is the row id the module takes as a string. visible is stored as 0 so that the refresh test
     * can see it change to 1, and syncEvents, 1 or 0, becomes the autoSync flag the module
     * reports.
     */
    private Uri insertCalendar(int syncEvents) {
        ContentValues calendar = new ContentValues();
        calendar.put(Calendars.OWNER_ACCOUNT, "room1@example.com");
        calendar.put(Calendars.ACCOUNT_NAME, "room1@example.com");
        calendar.put(Calendars.ACCOUNT_TYPE, "com.google");
        calendar.put(Calendars.SYNC_EVENTS, syncEvents);
        calendar.put(Calendars.VISIBLE, 0);
        return resolver.insert(Calendars.CONTENT_URI, calendar);
    }

    /** Adds an activity of the package that answers the filter. */
    private ComponentName addActivity(String packageName, IntentFilter filter) {
        // The class name is the package plus .MainActivity, for example
        // com.example.app.MainActivity.
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        // Implicit starts and default-only resolution match only filters that carry the default
        // category, so every filter built here gets it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /**
     * Builds a MAIN filter with one category: HOME for a launcher, LAUNCHER for an app icon.
     */
    private static IntentFilter main(String category) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        return filter;
    }

    @Test
    public void packageRegistersTheModuleUnderItsJsName() {
        // JS looks the module up by this name.
        assertEquals("CalendarRefresh", module.getName());
        assertTrue(new CalendarRefreshPackage().createViewManagers(context).isEmpty());
    }

    @Test
    public void formatDateGivesTheShortDateOfTheDeviceLocale() {
        // Switches the device locale to German (Germany), so the expected short date differs from
        // an English one.
        RuntimeEnvironment.setQualifiers("de-rDE");
        // The timestamp goes in as a string of epoch milliseconds.
        module.formatDate("1700000000000", promise);
        // The expected text comes from the JDK's short date format for the same locale, so the
        // test checks the choice of locale rather than a fixed string.
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMANY).format(new Date(1700000000000L)), resolved);

        // Cleared so that a stray resolve on bad input would show.
        resolved = null;
        // A non-numeric string must reject and never resolve.
        module.formatDate("abc", promise);
        assertNull(resolved);
        assertNotNull(rejected);
    }

    @Test
    public void dashIsDefaultLauncherOnlyWhenHomeResolvesToThisApp() {
        // While another app's activity is the one answering HOME, the module must report false.
        ComponentName otherLauncher = addActivity("com.other.launcher", main(Intent.CATEGORY_HOME));
        module.dashIsDefaultLauncher(promise);
        assertEquals(false, resolved);

        // The other launcher is removed so that this app's activity is the only one answering
        // HOME.
        shadowOf(context.getPackageManager()).removeActivity(otherLauncher);
        addActivity(context.getPackageName(), main(Intent.CATEGORY_HOME));
        module.dashIsDefaultLauncher(promise);
        assertEquals(true, resolved);
    }

    @Test
    public void pinAndUnpinTheCurrentActivity() {
        // Robolectric's shadow activity manager tracks lock task mode, which the pin and unpin
        // calls change.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        module.pinActivity();
        assertTrue(manager.isInLockTaskMode());
        module.unpinActivity();
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, manager.getLockTaskModeState());

        // With no current activity there is nothing to pin; the test expects a log line under the
        // CalendarRefresh tag starting with Failure pinning instead of an exception.
        context.onHostResume(null);
        module.pinActivity();
        assertTrue(ShadowLog.getLogsForTag("CalendarRefresh").stream().anyMatch(log -> log.msg.startsWith("Failure pinning")));
    }

    @Test
    public void isDashPinnedOnlyInPinnedMode() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Pinned and locked are both lock task states, but only pinned counts as the dash being
        // pinned.
        shadowOf(manager).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        module.isDashPinned(promise);
        assertEquals(true, resolved);
        shadowOf(manager).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_LOCKED);
        module.isDashPinned(promise);
        assertEquals(false, resolved);
    }

    @Test
    public void launchActivityStartsTheAppsLaunchIntent() {
        // A LAUNCHER activity gives the package a launch intent.
        addActivity("com.example.app", main(Intent.CATEGORY_LAUNCHER));
        module.launchActivity("com.example.app", promise);
        assertEquals(true, resolved);
        // The start goes through the resumed activity, so the intent is read from that activity's
        // shadow.
        assertEquals("com.example.app", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // A package that is not installed has no launch intent, so the promise resolves false and
        // nothing is started.
        module.launchActivity("com.example.absent", promise);
        assertEquals(false, resolved);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openSettingsStartsHomeSettingsInANewTask() {
        // The intent is read from the application's shadow and its flags must be exactly
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
        // non-activity context.
        module.openSettings();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_HOME_SETTINGS, started.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void openSubscriptionManagementAmazonOpensTheAppStoreElseTheWebPage() {
        // Robolectric lets any intent start by default, so the app store's own scheme link is the
        // one taken.
        module.openSubscriptionManagementAmazon();
        assertEquals("amzn://apps/library/subscriptions", shadowOf(activity).getNextStartedActivity().getDataString());

        // Only a browser is installed now, so the app store's link cannot be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // After checkActivities(true), a start fails if no activity answers the intent; this
        // filter adds only an https viewer, so only the web page fallback can start.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        addActivity("com.example.browser", web);
        module.openSubscriptionManagementAmazon();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://www.amazon.com/"));
    }

    @Test
    public void screenCornerRadiusIsTheLargestOfTheFourCorners() {
        // The window has no rounded corners before any insets arrive, so the radius is 0.
        assertEquals(0, module.getScreenCornerRadius());
        ViewRootImpl root = activity.getWindow().peekDecorView().getViewRootImpl();
        // Copies the view root's current insets state so that only the rounded corners change.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        // The four radii are 10, 10, 10 and 40, and the module must return the largest, 40, rather
        // than the first corner or the average, 17.5.
        state.setRoundedCorners(new RoundedCorners(
                new RoundedCorner(RoundedCorner.POSITION_TOP_LEFT, 10, 10, 10),
                new RoundedCorner(RoundedCorner.POSITION_TOP_RIGHT, 10, 310, 10),
                new RoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT, 10, 310, 460),
                new RoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT, 40, 40, 430)));
        // Handing the state to the insets controller is what gives the window the new corners.
        root.getInsetsController().onStateChanged(state);
        // Drains the main looper so the change is delivered before the module reads the radius.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, module.getScreenCornerRadius());
    }

    @Test
    public void organizerOfAnEventUnlessItIsDeleted() {
        // The same values object is reused, so the second row has the same organizer plus deleted
        // = 1 and the rows differ only in that flag.
        ContentValues event = new ContentValues();
        event.put(Events.ORGANIZER, "alice@example.com");
        // The last segment of the inserted URI is the new event id, which the module takes as a
        // string.
        String live = resolver.insert(Events.CONTENT_URI, event).getLastPathSegment();
        event.put(Events.DELETED, 1);
        String deleted = resolver.insert(Events.CONTENT_URI, event).getLastPathSegment();

        module.getOrganizerEmailForEvent(live, promise);
        assertEquals("alice@example.com", resolved);
        module.getOrganizerEmailForEvent(deleted, promise);
        // A deleted event resolves null; it does not reject.
        assertNull(resolved);
    }

    @Test
    public void ownerAccountForCalendarMapsTheRowOrGivesTheIdAlone() {
        // insertCalendar(1) stores sync_events 1, which must come back as autoSync true.
        String id = insertCalendar(1).getLastPathSegment();
        module.getOwnerAccountForCalendar(id, promise);
        // Map.equals compares by content, so the resolved map must hold exactly these five keys
        // and values.
        assertEquals(Map.of("id", id, "ownerAccount", "room1@example.com", "autoSync", true,
                "accountName", "room1@example.com", "accountType", "com.google"), resolved);

        // An id with no matching row still resolves, with a map that holds only the id.
        module.getOwnerAccountForCalendar("99", promise);
        assertEquals(Map.of("id", "99"), resolved);
        // A non-numeric id rejects instead.
        module.getOwnerAccountForCalendar("x", promise);
        assertNotNull(rejected);
    }

    @Test
    public void refreshCalendarTurnsSyncOnAndRequestsAManualSync() {
        // The calendar starts with sync_events 0, so autoSync reads false before the refresh.
        Uri uri = insertCalendar(0);
        module.getOwnerAccountForCalendar(uri.getLastPathSegment(), promise);
        assertEquals(false, ((Map<?, ?>) resolved).get("autoSync"));

        // After refreshCalendar, the same row must have both sync_events and visible set to 1.
        module.refreshCalendar(uri.getLastPathSegment());
        Cursor row = resolver.query(uri, new String[]{Calendars.SYNC_EVENTS, Calendars.VISIBLE}, null, null, null);
        row.moveToFirst();
        assertEquals(1, row.getInt(0));
        assertEquals(1, row.getInt(1));
        row.close();
        // Robolectric records requestSync calls per account and authority, so this account must
        // match the calendar's account name and type.
        ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(
                new Account("room1@example.com", "com.google"), CalendarContract.AUTHORITY);
        assertEquals(1, sync.syncRequests);
        // The sync must be flagged manual in its extras bundle.
        assertTrue(sync.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
    }
}
