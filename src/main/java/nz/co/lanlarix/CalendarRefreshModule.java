/*
 * Exposes native Android features to a React Native JavaScript app: calendar provider reads and
 * updates, calendar sync requests, home-launcher and lock-task status and control, app launching,
 * locale-aware date formatting, screen corner radius, and room-status lights on several kinds of
 * hardware. For lights, setLight is the entry point: it picks one per-device method from the brand
 * and device strings that JavaScript passes in. Each of those methods maps a status of "on",
 * "off", "free", "almostBooked" or "booked" to that device's own interface, which may be sysfs
 * files, a root shell, a local HTTP service, a native library or helper classes. refreshCalendar
 * calls getOwnerAccountForCalendar in-process through a PromiseImpl to learn which account to
 * sync. The only shared state is the React context captured at construction, which supplies
 * resources, the content resolver, the package manager, system services and the current activity.
 */
package nz.co.lanlarix;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.util.Log;
import android.view.RoundedCorner;
import android.view.View;
import android.view.WindowInsets;

import android_serialport_api.LEDControlPurelink;
import android_serialport_api.LedControlUtil;

import com.example.elcapi.jnielc;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class CalendarRefreshModule extends ReactContextBaseJavaModule {

    /**
     * Serves both as the log tag and as the module name returned by getName, so changing it also
     * renames the module as JavaScript sees it.
     */
    private static final String TAG = "CalendarRefresh";
    /**
     * getCurrentActivity on this context can return null when no activity is attached. pinActivity
     * and unpinActivity check for that explicitly, while the other callers reach it inside
     * catch-all blocks.
     */
    private final ReactContext reactContext;

    public CalendarRefreshModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Returns the primary locale of the current configuration. Before API 24 only the single
     * locale field exists; from API 24 the first entry of the locale list is used. formatDate
     * depends on this.
     */
    private Locale getLocale() {
        Configuration config = reactContext.getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return config.locale;
        }
        else {
            return config.getLocales().get(0);
        }
    }
    
    /**
     * Runs a command as root by starting su and writing the command, then "exit", to the shell's
     * stdin. It reads only stdout until end of stream and follows every line with one space, so
     * the output lines "a" and "b" return "a b ". If su cannot start or any step throws, the error
     * is logged and the empty string is returned; nothing is thrown to the caller.
     */
    public String adbcommand(String command) {
        String tempAnswer ="";
         try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command+"\n");
            // Without this "exit" line the shell would keep running, its stdout would never reach
            // end of stream, and the readLine loop below would block.
            os.writeBytes("exit\n");
            os.flush();
            
            /// Read the output from the executed command
            BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuffer answer = new StringBuffer();
            String line;
            while ((line = r.readLine()) != null) {
                answer.append(line + " ");
            }
            tempAnswer = answer.toString();
            Log.d("lightExecution", tempAnswer);
            os.close();
            r.close();
            return tempAnswer;
            } 
                catch (Throwable t) {
                    Log.e("hardware_lights", "Error setting Rockchip hardware lights", t);
                    t.printStackTrace();
                }
   
        return tempAnswer;
    }

    /**
     * Resolves the activity that would handle a HOME intent, limited to default matches, and
     * resolves true only when that activity's package equals this app's package. If nothing
     * resolves, an empty string is compared, so the result is false.
     */
    @ReactMethod
    public void dashIsDefaultLauncher(Promise promise) {
        Log.e("REFRESH", "Device brand etc: " + Build.BRAND + ", " + Build.MANUFACTURER + ", " + Build.DEVICE);
        PackageManager packageManager = this.reactContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = "";
        if (resolveInfo != null) {
            currentHomePackage = resolveInfo.activityInfo.packageName;
        }
        final String packageName = this.reactContext.getPackageName();
        promise.resolve(currentHomePackage.equals(packageName));
    }

    /**
     * Divides each component by 8 using integer division, so the range 0–255 becomes 0–31. For
     * example, 255, 128, 0 becomes 31, 16, 0. It writes red, green and blue in that order. Inputs
     * are not clamped.
     */
    public void dovitLightColor(int r, int g, int b) {
        int targetRValue = r / 8; // Normalize
        int targetGValue = g / 8; // Normalize
        int targetBValue = b / 8; // Normalize

        dovitWriteValue("red", targetRValue);
        dovitWriteValue("green", targetGValue);
        dovitWriteValue("blue", targetBValue);
    }

    /**
     * Each of the six writes is independent and its failures are only logged, so one failed write
     * leaves the other outputs at their new values.
     */
    public void dovitLightToggle(boolean powerOn) {
        int newValue = powerOn ? 1 : 0;

        // led0 and led1 are always set to zero
        dovitWriteValue("led0", 0);
        dovitWriteValue("led1", 0);

        // led2 to led5 follow the power state
        dovitWriteValue("led2", newValue);
        dovitWriteValue("led3", newValue);
        dovitWriteValue("led4", newValue);
        dovitWriteValue("led5", newValue);
    }

    /**
     * Writes the decimal text of the value, with no newline, to the file named subpath in a fixed
     * sysfs device directory. Files and Paths need API 26, so on older devices the method only
     * logs. Every error is logged and swallowed.
     */
    public void dovitWriteValue(String subpath, int value) {
        try {
            int apiLevel = android.os.Build.VERSION.SDK_INT;
            if (apiLevel >= Build.VERSION_CODES.O) {
                Files.write(
                        Paths.get(
                                "/sys/devices/platform/30a30000.i2c/i2c-1/1-0067/" + subpath
                        ),
                        Integer.toString(value).getBytes()
                );
            } else {
                Log.e(
                        "hardware_lights",
                        "Error setting DOVIT hardware lights.  Required Android API level 26 but found " + apiLevel
                );
            }
        } catch (Throwable t) {
            Log.e("hardware_lights", "Error setting DOVIT hardware lights", t);
            t.printStackTrace();
        }
    }

    /**
     * The timestamp is milliseconds since the epoch, given as a decimal string. It is formatted in
     * SHORT date style for the current locale and the default time zone. For example, "86400000"
     * in an en-US locale with a UTC zone gives "1/2/70". A null or non-numeric string throws
     * NumberFormatException, and the promise is rejected with its message.
     */
    @ReactMethod
    public void formatDate(String timestamp, Promise promise) {
        try {
            Date date = new Date(Long.parseLong(timestamp));
            Locale locale = this.getLocale();
            DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
            String result = format.format(date);
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject(e.getMessage());
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Appends the id, parsed as an int, to the Events URI and reads the organizer from the first
     * row. It resolves that value, or null when no row matches. A non-numeric id or any other
     * error rejects the promise.
     */
    @ReactMethod
    public void getOrganizerEmailForEvent(String eventId, Promise promise) {
        try {
            ContentResolver contentResolver = this.reactContext.getContentResolver();
            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Integer.parseInt(eventId));
            String[] projection = new String[]{CalendarContract.Events._ID, CalendarContract.Events.ORGANIZER};
            // Rows whose DELETED flag is 1 are filtered out, so a deleted event resolves null,
            // exactly as a missing one would.
            String eventFilter = "((" + CalendarContract.Events.DELETED + " != 1))";
            Cursor cursor = contentResolver.query(eventUri, projection, eventFilter, null, null);

            String organizerEmail = null;

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The organizer is the second col (zero indexed)
                organizerEmail = cursor.getString(1);
            }

            cursor.close();

            promise.resolve(organizerEmail);
        } catch (Throwable t) {
            promise.reject(t);
        }
    }

    /**
     * Resolves a map with id, ownerAccount, autoSync, accountName and accountType for one
     * calendar. If no row is found, it resolves a map that holds only the id string as it was
     * passed in. A non-int id rejects before any query runs. refreshCalendar reads the accountName
     * and accountType keys, so renaming those properties would stop sync requests.
     */
    @ReactMethod
    public void getOwnerAccountForCalendar(String calendarId, Promise promise) {
        try {
            ContentResolver contentResolver = this.reactContext.getContentResolver();

            String[] CALENDAR_PROJECTION = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.OWNER_ACCOUNT,
                    CalendarContract.Calendars.SYNC_EVENTS,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.ACCOUNT_TYPE
            };

            int parsedCalendarId;
            try {
                parsedCalendarId = Integer.parseInt(calendarId);
            } catch (NumberFormatException e) {
                promise.reject(e);
                return;
            }

            Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, parsedCalendarId);
            Cursor cursor = contentResolver.query(uri, CALENDAR_PROJECTION, null, null, null);
            final String ID_PROPERTY = "id";

            WritableNativeMap calendar = new WritableNativeMap();
            if (cursor != null && cursor.moveToFirst()) {
                final String OWNER_ACCOUNT_PROPERTY = "ownerAccount";
                final String AUTOSYNC_PROPERTY = "autoSync";
                final String ACCOUNT_NAME_PROPERTY = "accountName";
                final String ACCOUNT_TYPE_PROPERTY = "accountType";
                // The cursor indices 0–4 follow the order of CALENDAR_PROJECTION. If the
                // projection is reordered, these indices must be changed to match.
                calendar.putString(ID_PROPERTY, cursor.getString(0));
                calendar.putString(OWNER_ACCOUNT_PROPERTY, cursor.getString(1));
                // SYNC_EVENTS is stored as an integer, and only the value 1 maps to true.
                calendar.putBoolean(AUTOSYNC_PROPERTY, cursor.getInt(2) == 1);
                calendar.putString(ACCOUNT_NAME_PROPERTY, cursor.getString(3));
                calendar.putString(ACCOUNT_TYPE_PROPERTY, cursor.getString(4));
                cursor.close();
            } else {
                // If the query returned nothing, return something non-null holding only the id.
                calendar.putString(ID_PROPERTY, calendarId);
                if (cursor != null) {
                    cursor.close();
                }
            }

            promise.resolve(calendar);
        } catch (Throwable t) {
            promise.reject(t);
        }
    }

    /**
     * Runs synchronously on the bridge and returns the int straight to JavaScript. On API 31 and
     * later it checks corner positions 0–3 of the current activity's root window insets and
     * returns the largest radius in pixels; for example, radii 0, 40, 40 and 0 return 40. It
     * returns 0 below API 31, when there is no decor view yet, or when anything throws, such as
     * when there is no current activity.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getScreenCornerRadius() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                View decorView = reactContext.getCurrentActivity().getWindow().peekDecorView();
                if (decorView == null) {
                    return 0;
                }
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                int largestRadius = 0;

                // The loop index is used directly as the RoundedCorner position constant, which
                // runs from 0 to 3. Null corners are skipped, so they count as no rounding.
                for (int i = 0; i < 4; i++) {
                    RoundedCorner corner = rootWindowInsets.getRoundedCorner(i);
                    if (corner != null) {
                        largestRadius = Math.max(largestRadius, corner.getRadius());
                    }
                }
                return largestRadius;
            }
        } catch (Throwable t) {
        }
        return 0;
    }

    /**
     * On API 23 and later this is true only for LOCK_TASK_MODE_PINNED; full lock-task mode
     * (LOCK_TASK_MODE_LOCKED) gives false. On older APIs, isInLockTaskMode reports any lock-task
     * state.
     */
    @ReactMethod
    public void isDashPinned(Promise promise) {
        ActivityManager manager = (ActivityManager) this.reactContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            promise.resolve(manager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED);
        } else {
            promise.resolve(manager.isInLockTaskMode());
        }
    }

    /**
     * Resolves true after starting the package's launch intent from the current activity. It
     * resolves false when the package has no launch intent or when anything throws, such as when
     * there is no current activity. It never rejects.
     */
    @ReactMethod
    public void launchActivity(String packageName, Promise promise) {
        try {
            final PackageManager packageManager = this.reactContext.getPackageManager();
            Log.d(TAG, "Attempting to launch activity: " + packageName);
            final Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                this.reactContext.getCurrentActivity().startActivity(intent);
                Log.d(TAG, "Successfully launched activity: " + packageName);
                promise.resolve(true);
            } else {
                Log.e(TAG, "Could not find activity: " + packageName);
                promise.resolve(false);
            }
        } catch (Throwable t) {
            Log.e(TAG, "Could not launch activity: " + packageName, t);
            promise.resolve(false);
        }
    }

    @SuppressLint("InlinedApi")
    @ReactMethod
    public void openSettings() {
        // ACTION_HOME_SETTINGS was added in API 21, which is why the InlinedApi lint check is
        // suppressed above.
        Intent i = new Intent(Settings.ACTION_HOME_SETTINGS);
        // The intent is started from the application context rather than from an activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.reactContext.startActivity(i);
    }

    /**
     * First tries the app store's own URI scheme. If starting that throws, for example because
     * nothing handles the scheme or there is no current activity, it falls back to opening the web
     * page through ACTION_VIEW. A second failure is only logged, and nothing is reported to
     * JavaScript.
     */
    @ReactMethod
    void openSubscriptionManagementAmazon() {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("amzn://apps/library/subscriptions")
            );
            this.reactContext.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            Log.e("SUBSCRIPTION_MANAGEMENT", "Error opening subscription management app", e);
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.amazon.com/gp/mas/your-account/myapps/yoursubscriptions/ref=mas_ya_subs")
                );
                this.reactContext.getCurrentActivity().startActivity(intent);
            } catch (Exception e2) {
                Log.e("SUBSCRIPTION_MANAGEMENT", "Error opening URL", e2);
            }
        }
    }

    /**
     * Nothing is returned to JavaScript, so use isDashPinned to learn the resulting state. A
     * missing activity becomes a NullPointerException with the given message, which is caught and
     * logged.
     */
    @ReactMethod
    public void pinActivity() {
        try {
            // Locks the main activity
            Objects.requireNonNull(
                    this.reactContext.getCurrentActivity(),
                    "Current activity must not be null"
            ).startLockTask();
        } catch (Throwable t) {
            Log.e(TAG, "Failure pinning: Could not lock main activity", t);
        }
    }

    /**
     * First sets SYNC_EVENTS and VISIBLE to 1 on the calendar row, so that the calendar is marked
     * for event sync before any sync is requested. It then looks up the calendar's account and
     * requests a manual sync for the calendar authority. A non-numeric id returns before either
     * step. All errors, and any rejection of the lookup, are swallowed, and nothing is reported to
     * JavaScript.
     */
    @ReactMethod
    public void refreshCalendar(String calendarId) {
        try {
            ContentResolver resolver = this.reactContext.getContentResolver();
            ContentValues updates = new ContentValues();
            updates.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            updates.put(CalendarContract.Calendars.VISIBLE, 1);
            try {
                Uri calendar = ContentUris.withAppendedId(
                        CalendarContract.Calendars.CONTENT_URI,
                        Long.parseLong(calendarId)
                );
                resolver.update(calendar, updates, null, null);
            } catch (NumberFormatException e) {
                return;
            }

            // Get calendar information to request sync for
            getOwnerAccountForCalendar(calendarId, new PromiseImpl(x -> {
                if (x.length > 0) {
                    WritableNativeMap result = (WritableNativeMap) x[0];

                    // When the calendar row was not found, the map holds only "id", so this check
                    // fails and no sync is requested.
                    if (result.hasKey("accountName") && result.hasKey("accountType")) {
                        String accountName = result.getString("accountName");
                        String accountType = result.getString("accountType");
                        // These values can be null when the provider's account columns are null,
                        // and an Account cannot be built from them.
                        if (accountName != null && accountType != null) {
                            Account account = new Account(accountName, accountType);

                            // Request a forced sync. Non-blocking.
                            Bundle bundle = new Bundle();
                            // SYNC_EXTRAS_MANUAL marks the request as user-initiated, which makes
                            // the sync framework ignore backoff and the sync-automatically
                            // setting.
                            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                            ContentResolver.requestSync(account, CalendarContract.AUTHORITY, bundle);
                        }
                    }
                }

            }, e -> {
            }));
        } catch (Throwable t) {
            // Swallow rejections and exceptions
        }
    }

    /**
     * The brand and device strings come from JavaScript, not from Build. Only the first matching
     * branch runs, so order matters. The API 33 branch must come before the next one, whose prefix
     * list also matches those devices. The 10DSK prefix test must come before the shorter prefix
     * that it begins with. If no branch matches, the promise resolves null and nothing changes.
     */
    @ReactMethod
    public void setLight(String status, String brand, String device, Promise promise) {
        try {
            int apiLevel = android.os.Build.VERSION.SDK_INT;

            Log.e(TAG, "Android updating lights: " + status + ", " + brand + ", " + device +", Android " + apiLevel);

            // Android 13
            if (apiLevel == Build.VERSION_CODES.TIRAMISU && "rockchip".equals(brand) && device != null && (device.startsWith("rk3566_t") || device.startsWith("RK3566_t"))) {
                setLightRockchipAndroid13(status);
            }
            else if ("rockchip".equals(brand) && device != null && (device.startsWith("rk3288") || device.startsWith("rk3399") || device.startsWith("rk3568") || device.startsWith("rk3566") || device.startsWith("RK3288") || device.startsWith("RK3399") || device.startsWith("RK3568") || device.startsWith("RK3566") || device.equals("TW1025LASC-B1PNR"))) {
                setLightRockchip(status);
            }
            else if ("PureLink".equals(brand)) {
                setLightPurelink(status);
            }
            else if ("qbic".equals(brand) && (("TD-1050".equals(device) || "D-1050".equals(device)))) {
                setLightQbic(status);
            }
            else if ("Android".equals(brand) && "EVK_8MQ".equals(device)) {
                setLightDovit(status);
            }
            else if ("PRODVX".equals(brand) && device.startsWith("APPC-10DSK")) {
                setLightProdvx10dsk(status);
            }
            else if ("PRODVX".equals(brand) && device.startsWith("APPC-10")) {
                setLightProdvx10(status);
            }
            else if (("XDS-1078".equals(brand) && "XDS-1078".equals(device)) || ("XDS-1088-H".equals(brand) && "XDS-1088-H".equals(device)) || ("XDS-1088-A".equals(brand) && "XDS-1088-A".equals(device))) {
                setLightIadea(status);
            }
            else if ("grandstream".equals(brand)) {
                setLightGrandstream(status);
            }
        }
        catch (Throwable t) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            promise.reject(new Exception(t.getMessage() + "\n\n" + sw.toString()));
            return;
        }

        promise.resolve(null);
    }

    /**
     * Each status is tested separately, and any other string does nothing. "on" and "off" switch
     * the power outputs, while the three room statuses set only the color. For example, "free"
     * writes 0, 31 and 0.
     */
    public void setLightDovit(String status) {
        Log.d("dovit lightExecution", status);
        if (status.equals("on")){
            dovitLightToggle(true);
        }

        if (status.equals("off")){
            dovitLightToggle(false);
        }

        if (status.equals("free")){
            dovitLightColor(0, 255, 0);
        }

        if (status.equals("almostBooked")){
            dovitLightColor(255, 128, 0);
        }

        if (status.equals("booked")){
            dovitLightColor(255, 0, 0);
        }
    }

    /**
     * Maps each status to one static call on the controller class. There is no local catch, so
     * errors from the controller reach setLight and reject the promise.
     */
    public void setLightGrandstream(String status) {
        if (status.equals("on")){
            GrandstreamLedController.allWhiteOn();
        }

        if (status.equals("off")){
            GrandstreamLedController.allOff();
        }

        if (status.equals("free")){
            GrandstreamLedController.allGreenOn();
        }

        if (status.equals("almostBooked")){
            GrandstreamLedController.allYellowOn();
        }

        if (status.equals("booked")){
            GrandstreamLedController.allRedOn();
        }
    }

    /**
     * POSTs JSON to a local HTTP service on port 8080. Brightness is 0 for "off" and 1 for
     * everything else, and the color is white for "on" and any unknown status. For example,
     * "booked" sends {"name":"frame","brightness":1,"color":"#FF0000"}. The response is read only
     * to be logged. Every error is logged and swallowed, so setLight resolves either way.
     * StandardCharsets and try-with-resources need API 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setLightIadea(String status) {
        HttpURLConnection connection = null;
        try {
            int powerState = status.equals("off") ? 0 : 1;
            String hexEquivalent = "#FFFFFF";
            if (status.equals("free")) hexEquivalent = "#00FF00";
            else if (status.equals("almostBooked")) hexEquivalent = "#FFAA00";
            else if (status.equals("booked")) hexEquivalent = "#FF0000";

            String payloadJson = "{\"name\":\"frame\",\"brightness\":" + powerState + ",\"color\":\"" + hexEquivalent + "\"}";
            byte[] out = payloadJson.getBytes(StandardCharsets.UTF_8);
            Log.i(TAG, "Android updating lights Iadea2: " + payloadJson);

            URL url = new URL("http://localhost:8080/v2/hardware/light");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The fixed length is the UTF-8 byte count of the body, so the Content-Length header
            // matches exactly what is written.
            connection.setFixedLengthStreamingMode(out.length);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(out);
            }

            // getInputStream throws for HTTP error statuses, and the catch below logs that as a
            // failure.
            InputStream inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            String answer = "";
            while ((line = reader.readLine()) != null) {
                answer += line + "\n";
            }
            Log.i(TAG, "Iadea light execution, Set lights on device:\n" + answer);
        } catch (Throwable t) {
            Log.e(TAG, "Iadea light execution, Could not set lights on device", t);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Creates a new helper for each call and maps the status to one of its all-light methods.
     * There is no local catch, so errors reach setLight's rejection.
     */
    public void setLightProdvx10(String status) {
        Log.d("Prodvx10 lightExecution", status);
        LedControlUtil mLedControlUtil = new LedControlUtil();
        if (status.equals("on")){
            mLedControlUtil.AllWhiteOn();
        }

        if (status.equals("off")){
            mLedControlUtil.AllOff();
        }

        if (status.equals("free")){
            mLedControlUtil.AllGreenOn();
        }

        if (status.equals("almostBooked")){
            mLedControlUtil.AllYellowOn();
        }

        if (status.equals("booked")){
            mLedControlUtil.AllRedOn();
        }
    }

    /**
     * This controller has two outputs. Both "on" and "off" turn both outputs off. "free" lights
     * green only, "almostBooked" lights both, and "booked" lights red only.
     */
    public void setLightProdvx10dsk(String status) {
        ProdvxAppc10DskLedController ledController = new ProdvxAppc10DskLedController();
        if (status.equals("on")){
            ledController.turnOff(ProdvxAppc10DskLedController.LED_RED);
            ledController.turnOff(ProdvxAppc10DskLedController.LED_GREEN);
        }

        if (status.equals("off")){
            ledController.turnOff(ProdvxAppc10DskLedController.LED_RED);
            ledController.turnOff(ProdvxAppc10DskLedController.LED_GREEN);
        }

        if (status.equals("free")){
            ledController.turnOff(ProdvxAppc10DskLedController.LED_RED);
            ledController.turnOn(ProdvxAppc10DskLedController.LED_GREEN);
        }

        if (status.equals("almostBooked")){
            ledController.turnOn(ProdvxAppc10DskLedController.LED_RED);
            ledController.turnOn(ProdvxAppc10DskLedController.LED_GREEN);
        }

        if (status.equals("booked")){
            ledController.turnOn(ProdvxAppc10DskLedController.LED_RED);
            ledController.turnOff(ProdvxAppc10DskLedController.LED_GREEN);
        }
    }

    /**
     * Maps each status to one static call. There is no local catch, so errors reach setLight's
     * rejection.
     */
    public void setLightPurelink(String status) {
        Log.d("PURELINK_SERIAL", status);
        if (status.equals("on")){
            LEDControlPurelink.lightsOn();
        }

        if (status.equals("off")){
            LEDControlPurelink.lightsOff();
        }
        if (status.equals("free")){
            LEDControlPurelink.lightsGreen();
        }

        if (status.equals("almostBooked")){
            LEDControlPurelink.lightsOrange();
        }

        if (status.equals("booked")){
            LEDControlPurelink.lightsRed();
        }
    }

    /**
     * Sets the front and side LEDs to the same RGB value for each status. Errors are caught and
     * logged here, so setLight still resolves when setting the color fails.
     */
    public void setLightQbic(String status) {
        Log.d("qbic lightExecution", status);

        try {
            if (status.equals("on")){
                QbicLedController.setLedColorQbic("front_led", 255, 255, 255);
                QbicLedController.setLedColorQbic("side_led", 255, 255, 255);
            }

            if (status.equals("off")){
                QbicLedController.setLedColorQbic("front_led", 0, 0, 0);
                QbicLedController.setLedColorQbic("side_led", 0, 0, 0);
            }

            if (status.equals("free")){
                QbicLedController.setLedColorQbic("front_led", 0, 255, 0);
                QbicLedController.setLedColorQbic("side_led", 0, 255, 0);
            }

            if (status.equals("almostBooked")){
                QbicLedController.setLedColorQbic("front_led", 255, 128, 0);
                QbicLedController.setLedColorQbic("side_led", 255, 128, 0);
            }

            if (status.equals("booked")){
                QbicLedController.setLedColorQbic("front_led", 255, 0, 0);
                QbicLedController.setLedColorQbic("side_led", 255, 0, 0);
            }
        } catch (Throwable t) {
            Log.e(TAG, "qbic uncaught exception", t);
        }
    }

    /**
     * Each status writes a different value token to the same device file through the root shell.
     * The shell's output is ignored, and failures are only logged by adbcommand.
     */
    public void setLightRockchip(String status) {
        Log.d("rockchip lightExecution", status);
        if (status.equals("on")){
            adbcommand("echo w 0x03 > ./sys/devices/platform/led_con_h/zigbee_reset");
        }

        if (status.equals("off")){
            adbcommand("echo w 0x02 > ./sys/devices/platform/led_con_h/zigbee_reset");
        }
        if (status.equals("free")){
            adbcommand("echo w 0x05 > ./sys/devices/platform/led_con_h/zigbee_reset");
        }

        if (status.equals("almostBooked")){
            adbcommand("echo w 0x0C > ./sys/devices/platform/led_con_h/zigbee_reset");
        }

        if (status.equals("booked")){
            adbcommand("echo w 0x04 > ./sys/devices/platform/led_con_h/zigbee_reset");
        }
    }

    /**
     * Each status runs seekstart, then three ledseek writes with levels of 0, 12 or 15, then
     * seekstop. Any new status should keep that same sequence. Every Throwable, including errors
     * from loading the native library, is logged as a warning and swallowed.
     */
    public void setLightRockchipAndroid13(String status) {
        try {

            Log.d("rockchip13 light", status);
            if (status.equals("on")){
                jnielc.seekstart();
                jnielc.ledseek(0xa1, 15);
                jnielc.ledseek(0xa2, 15);
                jnielc.ledseek(0xa3, 15);
                jnielc.seekstop();
            }

            if (status.equals("off")) {
                jnielc.seekstart();
                jnielc.ledseek(0xa1, 0);
                jnielc.ledseek(0xa2, 0);
                jnielc.ledseek(0xa3, 0);
                jnielc.seekstop();
            }
            if (status.equals("free")) {
                jnielc.seekstart();
                jnielc.ledseek(0xa1, 0);
                jnielc.ledseek(0xa2, 15);
                jnielc.ledseek(0xa3, 0);
                jnielc.seekstop();
            }

            if (status.equals("almostBooked")) {
                jnielc.seekstart();
                jnielc.ledseek(0xa1, 15);
                jnielc.ledseek(0xa2, 12);
                jnielc.ledseek(0xa3, 0);
                jnielc.seekstop();
            }
            if (status.equals("booked")) {
                jnielc.seekstart();
                jnielc.ledseek(0xa1, 15);
                jnielc.ledseek(0xa2, 0);
                jnielc.ledseek(0xa3, 0);
                jnielc.seekstop();
            }
        } catch (Throwable t) {
            Log.w("rockchip lightExecutio2", "Could not execute light status change", t);
        }
    }


    /**
     * Mirrors pinActivity by calling stopLockTask on the current activity. A missing activity is
     * logged rather than reported to JavaScript.
     */
    @ReactMethod
    public void unpinActivity() {
        try {
            // Unlocks the main activity
            Objects.requireNonNull(
                    this.reactContext.getCurrentActivity(),
                    "Current activity must not be null"
            ).stopLockTask();
        } catch (Throwable t) {
            Log.e(TAG, "Failure unpinning: Could not unlock main activity", t);
        }
    }
}
