/*
 * Drives a printer over a Bluetooth serial link. openDevice finds the remote device on the default
 * adapter and opens it through the shared spp instance. Every send, read, flush and close then
 * goes through that same instance. Each formatting method builds a short escape sequence and
 * passes it to sendCommand, and text is encoded as GB2312 before sending.
 */
package com.example.mylibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

public class Printer {
    private static final String TAG = "Printer";
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";


    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothDevice device = null;
    private Handler mContextHandler;
    private SPP spp = new SPP();

    private static final int ER_NOCHATSERVICE = -1;
    protected static final int ER_COMWRITEFAIL = -2;
    private static final int ER_COMMRANGE = -3;
    private static final int ER_INTERRUPT = -4;
    /**
     * Returns ER_NOCHATSERVICE (-1) when there is no adapter or when SPPOpen throws; otherwise
     * whatever SPPOpen returns is passed back unchanged.
     */
    public int openDevice(String deviceAddr) {

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return ER_NOCHATSERVICE;
        }
        device = mBluetoothAdapter.getRemoteDevice(deviceAddr);

        if ((mBluetoothAdapter != null) && (device != null)) {
            try {
                return spp.SPPOpen(mBluetoothAdapter, device);
            } catch (Exception ex) {
                return ER_NOCHATSERVICE;
            }
        } else {
            return ER_NOCHATSERVICE;
        }
    }

    /**
     * Any exception from SPPClose is reported as false.
     */
    public boolean closeDevice() {
        try {
            return spp.SPPClose();
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean sendCommand(byte[] data) {

        return spp.SPPWrite(data);

    }

    /**
     * The read always fills data starting at offset 0.
     */
    public boolean readCommand(byte[] data, int dataLen, int timeoutRead) {

        return spp.readstate(data, 0, dataLen, timeoutRead);
    }

    public void clear() {
        spp.SPPFlush();
    }

    /**
     * If GB2312 is unsupported, the stack trace is printed and false is returned without sending
     * anything, so callers never see the exception their own throws clauses declare.
     */
    public boolean printContent(String str) {
        try {
            return sendCommand(str.getBytes("GB2312"));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean NFCP_printerBeep() {
        byte[] command = {0x07};
        return sendCommand(command);
    }

    public boolean NFCP_printerReset() {
        byte[] command = {0x1b, 0x40};
        return sendCommand(command);
    }

    /**
     * Sends six zero bytes and then waits 100 ms. The send result is ignored, so this returns true
     * unless the sleep is interrupted.
     */
    public boolean NFCP_printerWake() {
        try {
            byte[] zeros = {0, 0, 0, 0, 0, 0};
            sendCommand(zeros);
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            return false;
        }
        return true;
    }

    public boolean NFCP_printStr(String str) throws UnsupportedEncodingException {
        return printContent(str);
    }

    /**
     * Appends CR LF so the line ends before the next print.
     */
    public boolean NFCP_printStrLine(String str) throws UnsupportedEncodingException {
        String tmpStr = str + "\r\n";
        return printContent(tmpStr);
    }

    public boolean NFCP_printLF() {
        byte[] command = {0x0A};
        return sendCommand(command);
    }

    public boolean NFCP_printCR() {
        // Sends LF then CR, the reverse of the pair printStrLine appends.
        byte[] command = {0x0a, 0x0d};
        return sendCommand(command);
    }

    public boolean NFCP_setFontDouble(int op) {
        byte[] command = {0x1b, 0x47, 0x00};
        // Any op other than 0 or 1 leaves the parameter byte at 0, so a command is still sent with
        // value 0.
        if (op == 1 || op == 0) {
            command[2] = (byte) op;
        }
        return sendCommand(command);
    }

    public boolean NFCP_setFontBold(int op) {
        byte[] command = {0x1b, 0x45, 0x00};
        if (op == 1 || op == 0) {
            command[2] = (byte) op;
        }
        return sendCommand(command);
    }

    public boolean NFCP_setUnderLine(int op) {
        // Values outside 0..2 are rejected without sending and return false.
        if ((op <= 2) && (op >= 0)) {
            byte[] command = {0x1b, 0x2d, (byte) op};
            return sendCommand(command);
        }
        return false;
    }

    public boolean NFCP_feedToBlack() {
        byte[] command = {0x0c};
        return sendCommand(command);
    }

    public boolean NFCP_feed(int n) {
        // n is truncated to one byte, so 300 sends 44.
        byte[] command = {0x1b, 0x4a, (byte) n};
        return sendCommand(command);
    }

    public boolean NFCP_setLineSpace(int distance) {
        byte[] command = {0x1b, 0x33, (byte) distance};
        return sendCommand(command);
    }

    public boolean NFCP_setAbsPosition(int abspos) {
        // The position goes out low byte first, then high byte: 300 becomes 44, 1.
        byte[] command = {0x1b, 0x24, (byte) (abspos % 256), (byte) (abspos / 256)};
        return sendCommand(command);
    }

    public boolean NFCP_setRelPosition(int relpos) {
        // Uses >> 8 for the high byte, so a negative offset keeps its two's-complement form: -1
        // sends 0xFF, 0xFF.
        byte[] command = {0x1b, 0x5c, (byte) (relpos % 256), (byte) (relpos >> 8)};
        return sendCommand(command);
    }

    public boolean NFCP_setSnapMode(int snapMode) {
        if ((snapMode <= 2) && (snapMode >= 0)) {
            byte[] command = {0x1b, 0x61, (byte) snapMode};
            return sendCommand(command);
        }
        return false;
    }

    public boolean NFCP_setRotation(int op) {
        byte[] command = {0x1b, 0x56, 0x00};
        // An out-of-range rotation falls back to 0 and is still sent, unlike underline and snap
        // mode, which refuse it.
        if ((op < 0) || (op > 3)) {
            op = 0;
        }
        command[2] = (byte) op;
        return sendCommand(command);
    }

    public boolean NFCP_setLeftMargin(int dot) {
        // Uses the same low-then-high byte split as setAbsPosition.
        byte[] command = {0x1d, 0x4c, (byte) (dot % 256), (byte) (dot / 256)};
        return sendCommand(command);
    }

    public boolean NFCP_setCharSpace(int dot) {
        // dot is truncated to one byte, like the feed amount.
        byte[] command = {0x1b, 0x20, (byte) dot};
        return sendCommand(command);
    }



}
