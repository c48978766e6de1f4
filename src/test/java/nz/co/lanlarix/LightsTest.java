/*
 * Drives setLight on CalendarRefreshModule for each panel brand and checks what reached the
 * hardware layer: LED library classes that keep their last colour or level in static state, a
 * serial port file under a temporary folder, or one of two local light services that report the
 * bodies they received by path. The services on ports 8080 and 5000 are created before each test
 * and stopped after it. Because the static LED state outlives a test, a test that reads it has to
 * set it first. The promise folds resolve and reject into one field, so a test sees the last value
 * but not which callback gave it.
 */
package nz.co.lanlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import android_serialport_api.LEDControlPurelink2;
import android_serialport_api.LedControlUtil;

import com.example.elcapi.jnielc;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.gs.api.led.LedApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import panel.LightService;

@RunWith(RobolectricTestRunner.class)
public class LightsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CalendarRefreshModule module;
    private LightService iot;
    private LightService purelink;
    /**
     * Starts as a marker string, so a test can tell that setLight settled the promise at all, even
     * with null.
     */
    private Object resolved = "unset";
    /**
     * Both resolve and reject write here, as the value or as the error message.
     */
    private final Promise promise = new PromiseImpl(value -> resolved = value[0], error -> resolved = error[0]);

    @Before
    public void setUp() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = (CalendarRefreshModule) new CalendarRefreshPackage().createNativeModules(context).get(0);
        // Port 8080 answers the front, side and frame light paths; port 5000 answers the
        // control_light path.
        iot = new LightService(8080);
        purelink = new LightService(5000);
    }

    @After
    public void tearDown() {
        // Stopping both services frees their ports for the next test's setUp.
        iot.stop();
        purelink.stop();
    }

    /**
     * Passes status, brand and device in that order and settles the shared promise.
     */
    private void setLight(String status, String brand, String device) {
        module.setLight(status, brand, device, promise);
    }

    @Test
    public void grandstreamKeepsRedWhenBookedAndClosesWhenOff() {
        // booked gives a steady red, and off clears the colour to null.
        setLight("booked", "grandstream", "GXV3450");
        assertEquals(LedApi.Color.RED, LedApi.get().getColor());
        assertEquals(LedApi.ShineType.KEEP, LedApi.get().getShineType());
        setLight("off", "grandstream", "GXV3450");
        assertNull(LedApi.get().getColor());
    }

    @Test
    public void prodvxAppc10ShowsTheStatusColour() {
        setLight("free", "PRODVX", "APPC-10");
        assertEquals("GREEN", LedControlUtil.getColor());
    }

    @Test
    public void rockchipRk3566OnAndroid13SetsTheChannelLevels() {
        // SDK_INT is a static field shared by every later test, so it is saved here and restored
        // in finally.
        int sdk = Build.VERSION.SDK_INT;
        // Forcing API 33 sends the module down its Android 13 path for this device.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        try {
            setLight("almostBooked", "rockchip", "rk3566_t");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // jnielc keeps the last level set on each channel and returns 0 for any channel never set.
        assertEquals(15, jnielc.level(0xa1));
        assertEquals(12, jnielc.level(0xa2));
        assertEquals(0, jnielc.level(0xa3));
    }

    @Test
    public void unknownBrandResolvesAndLightsNothing() {
        // Both libraries are turned off first because their state outlives each test; without
        // this, a colour left by an earlier test would look like a write by the unknown brand.
        setLight("off", "grandstream", "GXV3450");
        setLight("off", "PRODVX", "APPC-10");
        // Reset to the marker, so that the null below proves the call resolved with null.
        resolved = "unset";
        setLight("booked", "acme", "X1");
        assertNull(resolved);
        assertNull(LedApi.get().getColor());
        assertEquals("OFF", LedControlUtil.getColor());
    }

    @Test
    public void aBranchThatThrowsOnlyRejects() {
        List<String> settled = new ArrayList<>();
        // A null device makes this branch throw; the promise must be rejected once and not also
        // resolved, so the list holds exactly one entry.
        module.setLight("free", "PRODVX", null, new PromiseImpl(value -> settled.add("resolved"), error -> settled.add("rejected")));
        assertEquals(List.of("rejected"), settled);
    }

    @Test
    public void qbicPostsTheColourToFrontAndSideLeds() {
        // booked gives red as the strings 255, 0 and 0 in one JSON body, sent once each to the
        // front and the side LED.
        setLight("booked", "qbic", "TD-1050");
        List<String> red = List.of("{\"red\":\"255\",\"green\":\"0\",\"blue\":\"0\"}");
        assertEquals(red, iot.bodies("/v1/led/front_led"));
        assertEquals(red, iot.bodies("/v1/led/side_led"));
    }

    @Test
    public void qbicSetLedColorIsTrueOnlyWhenTheServiceAnswers() {
        // True while the service on port 8080 answers, false once it has been stopped.
        assertTrue(QbicLedController.setLedColorQbic("front_led", 0, 255, 0));
        iot.stop();
        assertFalse(QbicLedController.setLedColorQbic("front_led", 0, 255, 0));
    }

    @Test
    public void xdsPostsBrightnessAndColourToTheHardwareLight() {
        // free gives brightness 1 and colour #00FF00 on the light named frame, in a single body.
        setLight("free", "XDS-1078", "XDS-1078");
        assertEquals(List.of("{\"name\":\"frame\",\"brightness\":1,\"color\":\"#00FF00\"}"),
                iot.bodies("/v2/hardware/light"));
    }

    @Test
    public void pureLinkWritesKeepAndCloseCommandsToTheSerialPort() throws Exception {
        // The serial port resolves its device path under this property, so the bytes for dev/ttyS3
        // land in a file the test can read.
        System.setProperty("serialport.root", folder.getRoot().getPath());
        File port = new File(folder.getRoot(), "dev/ttyS3");
        setLight("almostBooked", "PureLink", "P1");
        // almostBooked writes three KEEP commands, red 255, green 128 and blue 0, with no
        // separators; the file is opened for appending, so the off call adds CLOSE after them.
        awaitContent(port, "KEEP:RED:0:255KEEP:GREEN:0:128KEEP:BLUE:0:0");
        setLight("off", "PureLink", "P1");
        awaitContent(port, "KEEP:RED:0:255KEEP:GREEN:0:128KEEP:BLUE:0:0CLOSE:RED,GREEN,BLUE");
    }

    /** The serial writes run on a thread of their own. */
    private static void awaitContent(File file, String expected) throws Exception {
        // Polls up to 50 times, 100 ms apart, about 5 seconds in all, because the write runs on
        // another thread; the assert after the loop shows the content if it never matched.
        for (int i = 0; i < 50 && !(file.exists() && Files.readString(file.toPath()).equals(expected)); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, Files.readString(file.toPath()));
    }

    @Test
    public void pureLink2PostsTheThreeCommandsInOrder() {
        // Called on the library directly, not through setLight; the three commands must reach port
        // 5000 in red, green, blue order, each as a JSON body ending in a semicolon.
        LEDControlPurelink2.lightsRed();
        assertEquals(List.of("{\"command\":\"KEEP:RED:0:255;\"}", "{\"command\":\"KEEP:GREEN:0:0;\"}",
                "{\"command\":\"KEEP:BLUE:0:0;\"}"), purelink.bodies("/control_light"));
    }

    @Test
    public void prodvxDskWritesFullOrNoBrightness() throws Exception {
        ProdvxAppc10DskLedController controller = new ProdvxAppc10DskLedController();
        String led = new File(folder.getRoot(), "brightness").getPath();
        // A brightness file that does not exist yet reads as 0.
        assertEquals(0, controller.catBrightness(led));
        controller.turnOn(led);
        // turnOn writes full brightness, 255, and turnOff then writes 0.
        assertEquals(255, controller.catBrightness(led));
        controller.turnOff(led);
        assertEquals("0", Files.readString(new File(led).toPath()));
    }

    @Test
    public void goGetOnlyLogsWhereThePowerManagerHasNoSideLeds() {
        // Under Robolectric the power manager has no side LEDs, so each colour request only logs;
        // the colours show in decimal RGB, red as 16711680 (0xFF0000) and green as 65280
        // (0x00FF00).
        GoGetLedController controller = new GoGetLedController(RuntimeEnvironment.getApplication());
        controller.allRedOn();
        controller.allGreenOn();
        assertTrue(ShadowLog.getLogsForTag("GOGET_LIGHTS").stream()
                .anyMatch(log -> log.msg.startsWith("Can't set light color to 16711680")));
        assertTrue(ShadowLog.getLogsForTag("GOGET_LIGHTS").stream()
                .anyMatch(log -> log.msg.startsWith("Can't set light color to 65280 ")));
    }
}
