/*
 * Checks the exact bytes that LPK130 sends for each call by comparing them with what a
 * PrinterStandIn at a fixed address received. Every test starts with the device open, and
 * openDevice must give 0. Each assertSent call covers only what went out since the previous one,
 * so a test can check its steps one at a time. Tests that read answers first set the byte that the
 * PrinterStandIn sends back for GS J 2.
 */
package com.example.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LPK130Test {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private PrinterStandIn printer;
    private LPK130 lpk;

    @Before
    public void link() throws Exception {
        // The PrinterStandIn is made before openDevice, so it already holds the streams of the
        // socket that the library connects.
        printer = new PrinterStandIn(ADDRESS);
        lpk = new LPK130();
        assertEquals(0, lpk.openDevice(ADDRESS));
    }

    /**
     * Each int is cast to a byte, so values above 0x7f such as 0xd6 can be written plainly.
     * received() waits until everything sent has been read and then clears its record, so a call
     * with no arguments checks that nothing went out.
     */
    private void assertSent(int... expected) throws InterruptedException {
        byte[] bytes = new byte[expected.length];
        for (int i = 0; i < expected.length; i++) {
            bytes[i] = (byte) expected[i];
        }
        assertArrayEquals(bytes, printer.received());
    }

    // The barcode arrays go out whole: the payload, then zeros up to size.
    private static int[] padded(int size, int... payload) {
        // A payload longer than size would be cut down to size.
        return Arrays.copyOf(payload, size);
    }

    /**
     * Joins the parts in order, growing the result by each one; no parts gives an empty array.
     */
    private static int[] concat(int[]... parts) {
        int[] all = new int[0];
        for (int[] part : parts) {
            int start = all.length;
            all = Arrays.copyOf(all, start + part.length);
            System.arraycopy(part, 0, all, start, part.length);
        }
        return all;
    }

    private static Bitmap twoDots() {
        // Ten pixels wide, so each row takes two bytes with six bits unused; the red pixel at x 9
        // checks whether a colour other than black prints as a dot.
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 1, Color.RED);
        return bitmap;
    }

    @Test
    public void linksAndDrops() throws Exception {
        // Closing a live link gives true. After that, sendCommand fails, and the empty assertSent
        // shows that nothing reached the printer.
        assertTrue(lpk.closeDevice());
        assertFalse(lpk.sendCommand(new byte[]{1}));
        assertSent();
    }

    @Test
    public void exchangesRawBytes() throws Exception {
        // 0x12 is the answer to GS J 2, which are the three bytes sent next, so readCommand finds
        // one byte within its 1000 ms.
        printer.setStatus(0x12);
        assertTrue(lpk.sendCommand(new byte[]{29, 74, 2}));
        byte[] answer = new byte[1];
        assertTrue(lpk.readCommand(answer, 1, 1000));
        assertEquals(0x12, answer[0]);
        assertSent(29, 74, 2);
    }

    @Test
    public void printsTextInGb2312() throws Exception {
        // 中 and 文 are expected as their two-byte GB2312 codes d6 d0 and ce c4, ASCII stays one
        // byte, and only NFCP_printStrLine adds CR LF.
        assertTrue(lpk.printContent("中A"));
        assertTrue(lpk.NFCP_printStr("文"));
        assertTrue(lpk.NFCP_printStrLine("b"));
        assertSent(0xd6, 0xd0, 'A', 0xce, 0xc4, 'b', '\r', '\n');
    }

    @Test
    public void keepsHouse() throws Exception {
        // Beep is expected as BEL (7), reset as ESC @, and LPK130's wake as twelve zero bytes. A
        // plain Printer opened on the same address wakes with six.
        assertTrue(lpk.NFCP_printerBeep());
        assertTrue(lpk.NFCP_printerReset());
        assertTrue(lpk.NFCP_printerWake());
        assertSent(concat(new int[]{7, 0x1b, 0x40}, new int[12]));
        Printer plain = new Printer();
        assertEquals(0, plain.openDevice(ADDRESS));
        assertTrue(plain.NFCP_printerWake());
        assertSent(new int[6]);
    }

    @Test
    public void movesPaper() throws Exception {
        assertTrue(lpk.NFCP_printLF());
        assertTrue(lpk.NFCP_printCR());
        // Only the low byte of the feed distance goes out: 300 is 0x12c, so 44 follows ESC J.
        assertTrue(lpk.NFCP_feed(300));
        assertTrue(lpk.NFCP_feedRow(3));
        assertTrue(lpk.NFCP_feedToBlack());
        assertTrue(lpk.NFCP_setLineSpace(30));
        assertSent(0x0a, 0x0a, 0x0d, 0x1b, 0x4a, 44, 27, 100, 3, 0x0c, 0x1b, 0x33, 30);
    }

    @Test
    public void stylesCharacters() throws Exception {
        assertTrue(lpk.NFCP_setFontDouble(1));
        assertTrue(lpk.NFCP_setFontBold(1));
        assertTrue(lpk.NFCP_setUnderLine(2));
        assertTrue(lpk.NFCP_chooseFont(49));
        assertTrue(lpk.NFCP_fontSize(1, 2));
        assertTrue(lpk.NFCP_setCharSpace(4));
        assertTrue(lpk.NFCP_setRotation(3));
        assertSent(0x1b, 0x47, 1, 0x1b, 0x45, 1, 0x1b, 0x2d, 2, 27, 77, 49, 29, 33, 16,
                0x1b, 0x20, 4, 0x1b, 0x56, 3);
    }

    @Test
    public void laysOutLines() throws Exception {
        // Two-byte values go low byte first: a left margin of 300 is 44, 1 and an absolute
        // position of 256 is 0, 1.
        assertTrue(lpk.NFCP_setSnapMode(1));
        assertTrue(lpk.NFCP_setLeftMargin(300));
        assertTrue(lpk.NFCP_setAbsPosition(256));
        assertTrue(lpk.NFCP_setRelPosition(5));
        // A negative relative position goes out in two's complement: -10 is 0xfff6.
        assertTrue(lpk.NFCP_setRelPosition(-10));
        assertSent(0x1b, 0x61, 1, 0x1d, 0x4c, 44, 1, 0x1b, 0x24, 0, 1, 0x1b, 0x5c, 5, 0, 0x1b, 0x5c, 0xf6, 0xff);
    }

    @Test
    public void drawsBarcode() throws Exception {
        // Type 1 is expected as CODE128 (GS k 73), after GS h 80 for the height and GS H 2 for the
        // text position. The 513-byte array starts with its length 6, then {C (123, 67) and the
        // digits in pairs 12, 34, 56, 78.
        lpk.NFCP_drawBarCode("12345678", 1, 80, 2);
        assertSent(concat(new int[]{29, 104, 80, 29, 72, 2, 29, 107, 73},
                padded(513, 6, 123, 67, 12, 34, 56, 78)));
    }

    @Test
    public void printsQrCode() throws Exception {
        // Size 5 and level 1 are followed by the data length, 2, as two bytes with the low byte
        // first, and then the data.
        lpk.NFCP_printQRcode(5, 1, "ab");
        assertSent(29, 108, 5, 1, 2, 0, 'a', 'b');
    }

    @Test
    public void printsStoredLogo() throws Exception {
        assertTrue(lpk.NFCP_printPicInflash(2, 1));
        assertSent(28, 112, 2, 1);
    }

    @Test
    public void printsBitmap() throws Exception {
        // GS v 0 with mode 1 gets width 2 bytes and height 2. The black pixel at x 0 sets the top
        // bit of row 0 (0x80), and the red one at x 9 sets bit 6 of row 1's second byte (0x40), so
        // red counts as a dot.
        lpk.NFCP_printBitmap(twoDots(), 1);
        assertSent(29, 118, 48, 1, 2, 0, 2, 0, 0x80, 0, 0, 0x40);
    }

    @Test
    public void laysOutPage() throws Exception {
        // Page commands all begin FS L (28 76) and a letter. The page size 384 goes out as 128, 1.
        // The five-argument drawLine sends its first argument, 3, before a 1 and the four
        // coordinates, while the four-argument form sends 2 in that place.
        assertTrue(lpk.NFCP_createPage(384, 200));
        assertTrue(lpk.NFCP_Page_drawLine(3, 1, 2, 300, 4));
        assertTrue(lpk.NFCP_Page_drawLine(1, 2, 3, 4));
        assertTrue(lpk.NFCP_Page_Area_Reverse(1, 2, 3, 4, true));
        assertTrue(lpk.NFCP_printPage(0, 1));
        assertSent(28, 76, 112, 128, 1, 200, 0, 0,
                28, 76, 108, 3, 1, 1, 0, 2, 0, 44, 1, 4, 0,
                28, 76, 108, 2, 1, 1, 0, 2, 0, 3, 0, 4, 0,
                28, 76, 114, 1, 0, 2, 0, 3, 0, 4, 0, 1, 0,
                28, 76, 111, 0, 1, 0, 0);
    }

    @Test
    public void placesPageText() throws Exception {
        // Page text is zero-terminated and GB2312-encoded, as 中 becomes d6 d0. The box width goes
        // out as 300 → 44, 1.
        assertTrue(lpk.NFCP_Page_setTextBox(1, 2, 300, 40, "A", 5, 1, 1, true, false));
        lpk.NFCP_Page_setText(3, 4, "中", 1, 2, 0, false, true);
        assertSent(28, 76, 84, 1, 0, 2, 0, 44, 1, 40, 0, 35, 74, 'A', 0,
                28, 76, 116, 3, 0, 4, 0, 20, 128, 0xd6, 0xd0, 0);
    }

    @Test
    public void placesPageCodes() throws Exception {
        // Page barcodes are padded to 512 bytes instead of 513, and their data starts with its
        // length: "AB" is 4, that is {B (123, 66) and the two letters. QR and PDF417 share the
        // letter B (66) and send a two-byte data length.
        lpk.NFCP_Page_drawBar(1, 2, "AB", 1, 1, 3, 50);
        assertSent(concat(new int[]{28, 76, 98, 1, 0, 2, 0, 1, 67, 50},
                padded(512, 4, 123, 66, 'A', 'B')));
        lpk.NFCP_Page_printQrCode(1, 2, 3, 5, 1, "q");
        lpk.NFCP_Page_printPDF417(1, 2, 0, 3, "p");
        assertSent(28, 76, 66, 1, 0, 2, 0, 2, 192, 69, 1, 0, 'q',
                28, 76, 66, 1, 0, 2, 0, 0, 0, 3, 1, 0, 'p');
    }

    @Test
    public void placesPageBitmap() throws Exception {
        // The pixel rows are the same as in printsBitmap. They follow x 300 (44, 1), y 2, two
        // bytes per row and height 2.
        lpk.NFCP_Page_printBitmap(300, 2, twoDots());
        assertSent(28, 76, 109, 44, 1, 2, 0, 2, 0, 2, 0, 0, 0x80, 0, 0, 0x40);
    }

    @Test
    public void readsPrinterStatus() throws Exception {
        printer.setStatus(4);
        // NFCP_printerState sends GS J 2 and returns the byte that comes back.
        assertEquals(4, lpk.NFCP_printerState(1000));
        assertSent(29, 74, 2);
    }

    @Test
    public void code128SwitchesSets() throws Exception {
        // "ABC12345" makes 12 bytes: {A with three letters (5), {C with the pairs 12 and 34 (4),
        // then {A for the odd last digit 5 (3). An HRI value of 9 is expected to go out as 2.
        // Three digits alone stay in set A, and type 4 sends the text raw with no set codes. The
        // page form switches from C to B, not to A: {C 12 34, {B 'A' '6' '7' makes 9.
        lpk.NFCP_drawBarCode("ABC12345", 1, 80, 9);
        assertSent(concat(new int[]{29, 104, 80, 29, 72, 2, 29, 107, 73},
                padded(513, 12, 123, 65, 'A', 'B', 'C', 123, 67, 12, 34, 123, 65, '5')));
        lpk.NFCP_drawBarCode("123", 1, 80, 0);
        assertSent(concat(new int[]{29, 104, 80, 29, 72, 0, 29, 107, 73},
                padded(513, 5, 123, 65, '1', '2', '3')));
        lpk.NFCP_drawBarCode("12AB", 4, 80, 0);
        assertSent(concat(new int[]{29, 104, 80, 29, 72, 0, 29, 107, 68},
                padded(513, 4, '1', '2', 'A', 'B')));
        lpk.NFCP_Page_drawBar(0, 0, "1234A67", 1, 0, 2, 50);
        assertSent(concat(new int[]{28, 76, 98, 0, 0, 0, 0, 1, 2, 50},
                padded(512, 9, 123, 67, 12, 34, 123, 66, 'A', '6', '7')));
    }

    @Test
    public void refusesOutOfRangeAndSendsNothing() throws Exception {
        // A refused call returns false, or, for the void QR call, sends nothing. The refused
        // values here are underline 3, snap mode -1, font 2, width 3, logo 6, QR size 21 and QR
        // level 4.
        assertFalse(lpk.NFCP_setUnderLine(3));
        assertFalse(lpk.NFCP_setSnapMode(-1));
        assertFalse(lpk.NFCP_chooseFont(2));
        assertFalse(lpk.NFCP_fontSize(3, 1));
        assertFalse(lpk.NFCP_printPicInflash(6, 0));
        lpk.NFCP_printQRcode(21, 0, "x");
        lpk.NFCP_printQRcode(5, 4, "x");
        assertSent();
    }

    @Test
    public void fallsBackOnUnknownOptions() throws Exception {
        // Unknown options are sent as 0 instead of being refused: double 5, rotation 4 and bitmap
        // mode 7. A fresh bitmap is fully transparent and gives no dots.
        assertTrue(lpk.NFCP_setFontDouble(5));
        assertTrue(lpk.NFCP_setRotation(4));
        lpk.NFCP_printBitmap(Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888), 7);
        assertSent(0x1b, 0x47, 0, 0x1b, 0x56, 0, 29, 118, 48, 0, 1, 0, 1, 0, 0);
    }

    @Test
    public void statusIsMinusOneWithoutAnswer() throws Exception {
        // No status was set, so nothing answers and the call gives -1 once its 200 ms wait ends.
        assertEquals(-1, lpk.NFCP_printerState(200));
        assertSent(29, 74, 2);
    }

    @Test
    public void clearDropsUnreadAnswer() throws Exception {
        printer.setStatus(1);
        // The PrinterStandIn answers this request with 1. clear must drop that byte, or the read
        // below would find it.
        lpk.sendCommand(new byte[]{29, 74, 2});
        assertSent(29, 74, 2);
        lpk.clear();
        assertFalse(lpk.readCommand(new byte[1], 1, 200));
    }

    @Test
    public void openFailsForUnreachablePrinter() throws Exception {
        lpk.closeDevice();
        // switchOff closes the one shared socket, so connecting a new LPK130 fails and openDevice
        // gives -1.
        printer.switchOff();
        assertEquals(-1, new LPK130().openDevice(ADDRESS));
    }
}
