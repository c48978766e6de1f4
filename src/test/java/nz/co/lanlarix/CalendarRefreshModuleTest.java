package nz.co.lanlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarRefreshModuleTest {

    private CalendarRefreshModule module;
    private Object resolved;
    private Object rejected;
    private final Promise promise = new PromiseImpl(value -> resolved = value[0], error -> rejected = error[0]);

    @Before
    public void setUp() {
        module = new CalendarRefreshModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void formatDateGivesTheShortDateOfTheDeviceLocale() {
        RuntimeEnvironment.setQualifiers("de-rDE");
        module.formatDate("1700000000000", promise);
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMANY).format(new Date(1700000000000L)), resolved);

        resolved = null;
        module.formatDate("abc", promise);
        assertNull(resolved);
        assertNotNull(rejected);
    }
}
