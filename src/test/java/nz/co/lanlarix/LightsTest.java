package nz.co.lanlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import android_serialport_api.LedControlUtil;

import com.example.elcapi.jnielc;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.gs.api.led.LedApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LightsTest {

    private CalendarRefreshModule module;
    private Object resolved = "unset";
    private final Promise promise = new PromiseImpl(value -> resolved = value[0], error -> resolved = error[0]);

    @Before
    public void setUp() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = (CalendarRefreshModule) new CalendarRefreshPackage().createNativeModules(context).get(0);
    }

    private void setLight(String status, String brand, String device) {
        module.setLight(status, brand, device, promise);
    }

    @Test
    public void grandstreamKeepsRedWhenBookedAndClosesWhenOff() {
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
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        try {
            setLight("almostBooked", "rockchip", "rk3566_t");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(15, jnielc.level(0xa1));
        assertEquals(12, jnielc.level(0xa2));
        assertEquals(0, jnielc.level(0xa3));
    }

    @Test
    public void unknownBrandResolvesAndLightsNothing() {
        setLight("off", "grandstream", "GXV3450");
        setLight("off", "PRODVX", "APPC-10");
        resolved = "unset";
        setLight("booked", "acme", "X1");
        assertNull(resolved);
        assertNull(LedApi.get().getColor());
        assertEquals("OFF", LedControlUtil.getColor());
    }
}
