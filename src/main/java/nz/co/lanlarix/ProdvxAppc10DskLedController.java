/*
 * Controls LEDs by writing brightness values straight into Linux sysfs files and reading them
 * back. Callers pass one of the path constants to turnOn, turnOff or catBrightness. Errors are
 * printed and swallowed, so no call throws.
 */
package nz.co.lanlarix;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class ProdvxAppc10DskLedController {

    /**
     * Each constant is a sysfs brightness file path meant to be passed to turnOn, turnOff or
     * catBrightness.
     */
    public static final String LED_BLUE =  "/sys/class/leds/sys_state/brightness";
    public static final String LED_GREEN =  "/sys/class/leds/led-front-green/brightness";
    public static final String LED_RED =  "/sys/class/leds/led-front-red/brightness";
    public static final String LED_RED_23 =  "/sys/class/leds/sys-led-red/brightness";
    public static final String LED_GREEN_23 =  "/sys/class/leds/sys-led-green/brightness";

    private static final String TURN_ON = "echo 255 > ";
    private static final String TURN_OFF = "echo 0 > ";

    private static boolean runRootCommand(String command) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + '\n');
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.exitValue();
                }
            } catch (IllegalThreadStateException e) {
                // The shell has not exited yet
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    private void writeBrightness(String path, String value) {
        FileOutputStream fileOutputStream;
        try {
            // Passing false opens the file in truncate mode rather than append mode, so it holds
            // only the new value.
            fileOutputStream = new FileOutputStream(path, false);
            // The values used are ASCII digits, so the default charset encodes them the same way
            // as any ASCII-compatible one.
            fileOutputStream.write(value.getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * readLine drops the line ending, so "255\n" parses to 255. A missing file, an empty file
     * (null line) or non-numeric text throws, and the method then returns 0, the same value as an
     * LED that is off.
     */
    public int catBrightness(String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
            return Integer.parseInt(
                    reader.readLine()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public void turnOff(String path) {
        // Writes "0", the lowest brightness.
        writeBrightness(path,"0");
    }

    public void turnOn(String path) {
        // Writes "255", which turns the LED on at full brightness.
        writeBrightness(path,"255");
    }
}
