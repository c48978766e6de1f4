/*
 * Turns the lights of an LED controller on a fixed serial device on, off or to a preset color by
 * writing short text commands. Each color method passes red, green and blue levels to the private
 * lightsOn, which opens the port on the caller's thread and then sends one KEEP command per
 * channel from a new background thread; lightsOff sends a single CLOSE command the same way. A
 * static lock makes the command sequences of concurrent calls run one at a time, and each public
 * method returns before its commands are written.
 */
package android_serialport_api;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//Code for external port control with Purelink LED light controller
public class LEDControlPurelink
{

  private static final String TAG = "PURELINK_SERIAL";
  /**
   * Shared by every background writer so the three channel writes of one call cannot interleave
   * with those of another call.
   */
  private static final Object lock = new Object();

  private FileOutputStream out = null;

  /**
   * Each call opens this same device anew and closes it when its thread ends.
   */
  private static final File device = new File("/dev/ttyS3");

  private static final int baudRate = 9600;
  private static final int parity = 0;
  private static final int dataBits = 8;
  private static final int stopBits = 1;
  private static final int flowCon = 0;
  private static final int flags = 0;




  public static void lightsGreen() {
    lightsOn(0, 255, 0);
  }

  public static void lightsOff() {

    String msg = "Could not open serial port when setting lights off";
    try {
      Log.d(TAG, "Lights off - connecting serial port");
      // The port is opened before the thread starts, so an open failure lands in the catch blocks
      // below; write failures inside the thread are only printed, and the port is closed either way.
      final SerialPort commsPort = new SerialPort(device, baudRate, flags);
      Log.d(TAG, "Lights off - connected serial port");

      new Thread(() -> {
        if (lock != null) {
          try {
            synchronized (lock) {
              Log.d(TAG, "Lights off - opening stream");
              OutputStream commsOut = commsPort.getFileOutputStream();

              Log.d(TAG, "Lights off - opened stream");
              commsOut.write("CLOSE:RED,GREEN,BLUE".getBytes());
              Log.d(TAG, "Lights off - wrote bytes");
              commsOut.close();
              Log.d(TAG, "Lights off - closed stream");
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            commsPort.close();
            Log.d(TAG, "Lights off - closed port");
          }
        } else {
          Log.d(TAG, "Could not turn lights off - lock was null");
        }
      }).start();
    } catch (IOException e) {
      Log.e(TAG, msg, e);
    } catch (SecurityException e) {
      msg = "Could not write to serial port " + device;
      Log.e(TAG, msg, e);
    } catch (Throwable e) {
      msg = "Unknown error writing to serial port " + device;
      Log.e(TAG, msg, e);
    }
  }

  public static void lightsOn() {
    lightsOn(255, 255, 255);
  }

  /**
   * Levels are written as decimal text without range checks, so orange (255, 128, 0) sends
   * KEEP:RED:0:255, KEEP:GREEN:0:128 and KEEP:BLUE:0:0, in that order.
   */
  private static void lightsOn(final int red, final int green, final int blue) {


    String msg = "Could not open serial port when setting lights on";
    try {
      final SerialPort commsPort = new SerialPort(device, baudRate, flags);
      new Thread(() -> {
        if (lock != null)  {
          try {
            synchronized (lock) {
              OutputStream commsOut = commsPort.getFileOutputStream();
              commsOut.write(("KEEP:RED:0:" + red).getBytes());
              // The 30 ms pauses keep the three writes apart in time, since the commands are sent
              // with no delimiter between them.
              Thread.sleep(30);

              commsOut.write(("KEEP:GREEN:0:" + green).getBytes());
              Thread.sleep(30);

              commsOut.write(("KEEP:BLUE:0:" + blue).getBytes());
              Thread.sleep(30);

              commsOut.close();
            }
          } catch (Exception e) {
            // An interrupt during a pause also lands here, leaving later channels unwritten; the
            // finally block still closes the port.
            e.printStackTrace();
          } finally {
            commsPort.close();
          }
        } else {
          System.out.println("lock = null");
        }
      }).start();
    } catch (IOException e) {
      Log.e(TAG, msg, e);
    } catch (SecurityException e) {
      msg = "Could not write to serial port " + device;
      Log.e(TAG, msg, e);
    } catch (Throwable e) {
      msg = "Unknown error writing to serial port " + device;
      Log.e(TAG, msg, e);
    }
  }

  public static void lightsOrange() {
    lightsOn(255, 128, 0);
  }

  public static void lightsRed() {
    lightsOn(255, 0, 0);
  }
}
