/*
 * Sets the same light states as the serial controller but delivers each command as a JSON POST to
 * a local HTTP service on port 5000. Each color method sends one KEEP command per channel in red,
 * green, blue order, synchronously on the caller's thread, so it blocks until every request
 * finishes. The first failing request skips the remaining commands, leaving earlier channels
 * already changed, and the error is logged instead of thrown; a success returns before the log
 * call.
 */
package android_serialport_api;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

//Code for external port control with Purelink LED light controller
public class LEDControlPurelink2 {

    private static final String TAG = "PURELINK_SERIAL";

    public static void lightsGreen() {
        String msg = "Unknown error writing to serial port";
        // Assigned by whichever catch runs; an IOException also swaps in a more specific message,
        // while any other Throwable keeps the default one.
        Throwable error;
        try {
            sendCommand("KEEP:RED:0:0");
            sendCommand("KEEP:GREEN:0:255");
            sendCommand("KEEP:BLUE:0:0");
            return;
        } catch (IOException e) {
            msg = "Could not open serial port when setting lights ogreen";
            error = e;
        } catch (Throwable e) {
            error = e;
        }
        Log.e(TAG, msg, error);
    }

    public static void lightsOff() {
        String msg = "Unknown error writing to http port";
        Throwable error;
        try {
            // A single command covers all three channels, unlike the color methods.
            sendCommand("CLOSE:RED,GREEN,BLUE");
            return;
        } catch (IOException e) {
            msg = "Could not open http port when setting lights off";
            error = e;
        } catch (Throwable e) {
            error = e;
        }
        Log.e(TAG, msg, error);
    }

    public static void lightsOn() {
        String msg = "Unknown error writing to serial port";
        Throwable error;
        try {
            sendCommand("KEEP:RED:0:255");
            sendCommand("KEEP:GREEN:0:255");
            sendCommand("KEEP:BLUE:0:255");
            return;
        } catch (IOException e) {
            msg = "Could not open http port when setting lights on";
            error = e;
        } catch (Throwable e) {
            error = e;
        }
        Log.e(TAG, msg, error);
    }

    public static void lightsOrange() {
        String msg = "Unknown error writing to serial port";
        Throwable error;
        try {
            sendCommand("KEEP:RED:0:255");
            sendCommand("KEEP:GREEN:0:192");
            sendCommand("KEEP:BLUE:0:0");
            return;
        } catch (IOException e) {
            msg = "Could not open serial port when setting lights orange";
            error = e;
        } catch (Throwable e) {
            error = e;
        }
        Log.e(TAG, msg, error);
    }

    public static void lightsRed() {
        String msg = "Unknown error writing to serial port";
        Throwable error;
        try {
            sendCommand("KEEP:RED:0:255");
            sendCommand("KEEP:GREEN:0:0");
            sendCommand("KEEP:BLUE:0:0");
            return;
        } catch (IOException e) {
            msg = "Could not open serial port when setting lights red";
            error = e;
        } catch (Throwable e) {
            error = e;
        }
        Log.e(TAG, msg, error);
    }

    //TODO: need to escape the command string?
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void sendCommand(String command) throws IOException {

        // Create data to send also
        byte[] postData = ("{\"command\":\"" + command + ";\"}").getBytes(StandardCharsets.UTF_8);
        // The command is inserted as-is with a semicolon appended, so KEEP:RED:0:255 becomes the
        // body {"command":"KEEP:RED:0:255;"}, 29 bytes of UTF-8.
        int postDataLength = postData.length;

        // Create a new url
        URL url = new URL("http://localhost:5000/control_light");

        // Open a new url Connection
        HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();

        // Set the post method. Default is GET
        httpURLConnection.setRequestMethod("POST");

        // Change the connect output property to true so we can write out data
        httpURLConnection.setDoOutput(true);

        // The declared length must equal the bytes written, so the body is sent with a fixed
        // Content-Length instead of being buffered or chunked.
        httpURLConnection.setFixedLengthStreamingMode(postDataLength);

        httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

        // Open Output stream and write data
        try (OutputStream os = httpURLConnection.getOutputStream()) {
            // Closing the stream here finishes the request body before the response is read.
            os.write(postData);
        }

        // getInputStream throws for an error status such as 404 or 500, and that IOException
        // reaches the calling color method, which logs it.
        try {
            // get input stream and output out the result
            // this is optional but useful for verification
            InputStream inputStream = httpURLConnection.getInputStream();
            // The response is decoded with the platform default charset, unlike the UTF-8 request
            // body.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String output = "";
            String line;
            while((line = bufferedReader.readLine()) != null) {
                // Every line, including the last, ends with a newline in the collected text.
                output += line + '\n';
            }

            // Only the response text is logged; its content is not checked, so any success status
            // counts as done.
            Log.i(TAG, "Purelink light execution, " + "Set lights on device:\n" + output);
        } finally {
            // close the connection, also when an error status makes getInputStream throw
            httpURLConnection.disconnect();
        }
    }

}
