/*
 * Makes no assertions. Only openDevice, the status and closeDevice are printed as values, and
 * every other call's result is ignored.
 */
package com.example.mylibrary;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: drives the printer stand-in of stubs/ as a caller drives a printer, and
 * prints the bytes that the printer received at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintExample {
    private PrinterStandIn printer;

    private void show(String step) throws InterruptedException {
        // received() returns only the bytes since its last call, so each line shows one step's
        // command. %02x prints a negative byte such as (byte) 0xd6 as d6, because Formatter adds
        // 256 to it.
        StringBuilder hex = new StringBuilder();
        for (byte b : printer.received()) {
            hex.append(String.format("%02x ", b));
        }
        System.out.println(step + ": " + hex.toString().trim());
    }

    @Test
    public void print() throws Exception {
        String address = "00:11:22:33:44:55";
        printer = new PrinterStandIn(address);
        // Status 4 gives NFCP_printerState an answer to read at the end, instead of waiting out
        // its 1000 ms.
        printer.setStatus(4);
        LPK130 lpk = new LPK130();
        System.out.println("openDevice: " + lpk.openDevice(address));

        lpk.NFCP_printerReset();
        show("reset");
        lpk.NFCP_printStrLine("你好, printer");
        show("text");
        lpk.NFCP_drawBarCode("12345678", 1, 60, 2);
        show("barcode");
        lpk.NFCP_printQRcode(3, 1, "https://example.com");
        show("qr code");
        Bitmap bitmap = Bitmap.createBitmap(16, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // One black dot per row, 4 pixels further right on each row, in a bitmap 16 wide whose
        // rows take two bytes each.
        for (int i = 0; i < 4; i++) {
            bitmap.setPixel(i * 4, i, Color.BLACK);
        }
        lpk.NFCP_printBitmap(bitmap, 0);
        show("bitmap");
        lpk.NFCP_createPage(384, 120);
        lpk.NFCP_Page_setTextBox(10, 10, 360, 40, "Page", 2, 0, 1, false, false);
        lpk.NFCP_Page_drawLine(10, 60, 370, 60);
        lpk.NFCP_printPage(0, 1);
        show("page");
        System.out.println("status: " + lpk.NFCP_printerState(1000));
        show("status request");
        System.out.println("closeDevice: " + lpk.closeDevice());
    }
}
