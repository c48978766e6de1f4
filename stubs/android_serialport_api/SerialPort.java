package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the serial port library's SerialPort. The real one opens the tty through native
 * code and sets its line; this one opens the device path as a file for appending, under a folder
 * put in front of it (the system property serialport.root, else the temp folder), so it never
 * writes into /dev and a run can read what went out on the line.
 */
public class SerialPort {

    private final FileOutputStream out;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        File file = new File(System.getProperty("serialport.root", System.getProperty("java.io.tmpdir")), device.getPath());
        file.getParentFile().mkdirs();
        out = new FileOutputStream(file, true);
    }

    public FileOutputStream getFileOutputStream() {
        return out;
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
