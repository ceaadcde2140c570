// A plain stand-in for the printer, a device: it sits at the far end of the Bluetooth socket that
// Robolectric hands out, keeps every byte that the library sends, and answers the status request
// GS J 2 with the status byte that it was given. It prints nothing.
package com.example.mylibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class PrinterStandIn extends Thread {
    private final BluetoothSocket socket;
    private final PipedInputStream fromLibrary;
    private final PipedOutputStream toLibrary;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile int status = -1;

    /**
     * Robolectric hands out one socket for every device and service, so this is the socket that
     * the library connects to the printer at this address.
     */
    public PrinterStandIn(String address) throws IOException {
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(null);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        fromLibrary = shadow.getOutputStreamSink();
        toLibrary = shadow.getInputStreamFeeder();
        setDaemon(true);
        start();
    }

    /**
     * The status byte that GS J 2 is answered with; -1, as at the start, answers nothing.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Makes the printer unreachable: a connect fails once the socket was closed.
     */
    public void switchOff() throws IOException {
        socket.close();
    }

    /**
     * Every byte received since the last call, once all that was sent has been read.
     */
    public byte[] received() throws InterruptedException {
        while (true) {
            // The reader holds the pipe's lock from a read until the bytes are kept.
            synchronized (fromLibrary) {
                try {
                    if (fromLibrary.available() == 0) {
                        byte[] all = received.toByteArray();
                        received.reset();
                        return all;
                    }
                } catch (IOException ex) {
                    throw new IllegalStateException(ex);
                }
            }
            Thread.sleep(5);
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        int last3 = 0;
        try {
            while (true) {
                synchronized (fromLibrary) {
                    int n = fromLibrary.read(buffer);
                    if (n < 0) {
                        return;
                    }
                    for (int i = 0; i < n; i++) {
                        received.write(buffer[i]);
                        last3 = ((last3 << 8) | (buffer[i] & 0xff)) & 0xffffff;
                        if (last3 == 0x1d4a02 && status >= 0) {
                            toLibrary.write(status);
                            toLibrary.flush();
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // The link is gone: the printer stops listening.
        }
    }
}
