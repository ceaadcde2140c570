/*
 * Opens an RFCOMM link to a device's Serial Port service and sends and receives raw bytes over it.
 * The one connected socket is the only shared state. SPPOpen must succeed before the other methods
 * do anything: while there is no socket, SPPWrite and readstate return false, SPPFlush does
 * nothing, and SPPClose returns false. readstate polls the input in 10 ms steps until enough bytes
 * arrive or the deadline passes, and SPPFlush throws away input that arrived earlier.
 */
package com.example.mylibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The Bluetooth Serial Port Profile link to the printer: an RFCOMM socket to the device's SPP
 * service.
 */
public class SPP {
    /**
     * The standard Serial Port Profile service class, 0x1101 on the Bluetooth base UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Null whenever there is no link; every method checks it before touching the streams.
     */
    private BluetoothSocket socket = null;

    /**
     * Connects to the device's SPP service and returns 0 once linked; a failed connect throws.
     */
    public int SPPOpen(BluetoothAdapter adapter, BluetoothDevice device) throws IOException {
        BluetoothSocket link = device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            link.connect();
        } catch (IOException ex) {
            link.close();
            throw ex;
        }
        socket = link;
        return 0;
    }

    /**
     * Returns false when there is no link. If close throws, the field still holds the socket.
     */
    public boolean SPPClose() throws IOException {
        if (socket == null) {
            return false;
        }
        socket.close();
        socket = null;
        return true;
    }

    /**
     * Writes the whole array and flushes it. Any IOException becomes false and leaves the socket
     * in place.
     */
    public boolean SPPWrite(byte[] data) {
        if (socket == null) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Fills len bytes of data from offset, waiting at most timeout ms; false when they don't all
     * come in time or there is no link.
     */
    public boolean readstate(byte[] data, int offset, int len, int timeout) {
        if (socket == null) {
            return false;
        }
        // The deadline is checked only while nothing is waiting, so a timeout of 0 still succeeds
        // when all len bytes have already arrived.
        long deadline = System.currentTimeMillis() + timeout;
        int got = 0;
        try {
            InputStream in = socket.getInputStream();
            // The socket's stream has no timeout of its own, so only what has arrived is read.
            while (got < len) {
                if (in.available() > 0) {
                    // A read may give fewer bytes than asked, so got adds up the parts until it
                    // reaches len.
                    got += in.read(data, offset + got, len - got);
                } else if (System.currentTimeMillis() >= deadline) {
                    return false;
                } else {
                    // Sets the polling step, so a timeout is kept only to within about 10 ms; an
                    // interrupt during the sleep makes the call return false.
                    Thread.sleep(10);
                }
            }
            return true;
        } catch (IOException | InterruptedException ex) {
            return false;
        }
    }

    /**
     * Drops what has arrived and not been read.
     */
    public void SPPFlush() {
        if (socket == null) {
            return;
        }
        try {
            InputStream in = socket.getInputStream();
            // Drops only bytes that have already arrived, so an answer still on its way is kept
            // for the next read.
            in.skip(in.available());
        } catch (IOException ex) {
            // Nothing to drop from a broken link.
        }
    }
}
