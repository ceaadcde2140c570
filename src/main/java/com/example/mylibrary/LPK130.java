/*
 * Builds byte commands for a label printer and hands each one to the inherited sendCommand. It
 * covers text settings, line-mode barcodes, QR codes and raster bitmaps, plus a page mode that
 * places text, lines, barcodes, QR and PDF417 codes and bitmaps at x and y positions. Multi-byte
 * numbers such as coordinates and lengths go out low byte first. Several methods send a header and
 * then the payload in separate calls, so that order must be kept. Both barcode methods share a
 * Code 128 packing scheme built on isnum and seta2c, and NFCP_printerState is the only method that
 * reads a reply.
 */
package com.example.mylibrary;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;

public class LPK130 extends Printer {
    private static final boolean ER_INTERRUPT = false;
    private static final boolean ER_COMMRANGE = false;
    static byte indexCode;

    static {
        indexCode = 0;
    }

    /**
     * Accepts only op values 0, 1, 48 and 49. Any other value returns false without sending
     * anything; otherwise the result is sendCommand's.
     */
    public boolean NFCP_chooseFont(int op) {
        if (op != 1 && op != 0 && op != 48 && op != 49) {
            return false;
        }
        return sendCommand(new byte[]{27, 77, (byte) op});
    }

    @Override
    public boolean NFCP_printerWake() {
        // Twelve zero bytes go out in one call, and the result is sendCommand's.
        return sendCommand(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    /**
     * Packs both sizes into one byte, with width minus one in the high nibble and height minus one
     * in the low nibble, so width 2 and height 1 give 16. Sizes above 2 return false and nothing
     * is sent.
     */
    public boolean NFCP_fontSize(int height, int width) {
        if (height > 2 || width > 2) {
            return false;
        }
        return sendCommand(new byte[]{29, 33, (byte) (((width - 1) * 16) + (height - 1))});
    }

    public boolean NFCP_feedRow(int row) {
        // row is cast to a byte, so only its low eight bits reach the printer; for example, 300
        // goes out as 44.
        return sendCommand(new byte[]{27, 100, (byte) row});
    }

    public boolean NFCP_printPicInflash(int index, int mode) {
        // Only index 1 through 5 is accepted and anything else returns false. The mode is sent as
        // the last byte.
        if (index > 5 || index < 1) {
            return false;
        }
        byte[] dataLogo = new byte[]{28, 112, (byte) index, (byte) mode};
        if (mode < 0 || mode > 4) {
            dataLogo[3] = (byte) mode;
        }
        return sendCommand(dataLogo);
    }

    public void NFCP_drawBarCode(String str, int barType, int heightDot, int HRI_location)
            throws UnsupportedEncodingException {
        // Any HRI_location outside 0 to 3 is replaced by 2.
        if (HRI_location > 3 || HRI_location < 0) {
            HRI_location = 2;
        }
        byte bType;
        // Maps barType to the type byte. 0 gives 69, 1 gives 73 (also the default for unknown
        // values), 2 gives 72, 3 gives 71, 4 gives 68, 5 gives 67, 6 and 7 both give 66, and 8
        // gives 70. Only barType 1 takes the packing path below.
        switch (barType) {
            case 0:
                bType = 69;
                break;
            case 1:
                bType = 73;
                break;
            case 2:
                bType = 72;
                break;
            case 3:
                bType = 71;
                break;
            case 4:
                bType = 68;
                break;
            case 5:
                bType = 67;
                break;
            case 6:
                bType = 66;
                break;
            case 7:
                bType = 66;
                break;
            case 8:
                bType = 70;
                break;
            default:
                bType = 73;
                break;
        }
        byte[] barHeightCommand = new byte[]{29, 104, (byte) heightDot};
        byte[] barHriCommand = new byte[]{29, 72, (byte) HRI_location};
        byte[] barTypeCommand = new byte[]{29, 107, bType};
        // Height, HRI and type settings go out as three separate commands, in this order, before
        // the data. Their results are ignored and the method returns nothing.
        sendCommand(barHeightCommand);
        sendCommand(barHriCommand);
        sendCommand(barTypeCommand);
        boolean i = false;
        Object temp = null;
        // data holds a one-byte count followed by the payload. The whole 513-byte array is sent,
        // so the bytes after the payload are zeros.
        byte[] data = new byte[513];
        // If GB2312 is unavailable, UnsupportedEncodingException reaches the caller after the
        // three setup commands have already been sent.
        byte[] bytes = str.getBytes("GB2312");
        int length = bytes.length;
        if (barType == 1) {
            // Code 128: 123 ('{') prefixes a code set switch, 65 = set A, 67 = set C (digit pairs)
            byte[] budf = new byte[256];
            byte index = 0;
            int pos;
            int cursor;
            // Only inputs longer than four bytes are packed. Shorter ones take the else branch and
            // are copied unchanged after the set A prefix.
            if (length > 4) {
                byte start = 0;
                byte curset;
                // Starts in set C when the first four bytes are digits, storing them as two pair
                // values; otherwise starts in set A with the first byte. For "12345", budf becomes
                // 123,67,12,34 and cursor is 4.
                if (isnum(bytes[0]) && isnum(bytes[1]) && isnum(bytes[2]) && isnum(bytes[3])) {
                    curset = 67;
                    pos = index + 1;
                    budf[index] = 123;
                    budf[pos++] = 67;
                    budf[pos++] = seta2c(bytes[0], bytes[1]);
                    budf[pos++] = seta2c(bytes[2], bytes[3]);
                    cursor = start + 4;
                } else {
                    curset = 65;
                    pos = index + 1;
                    budf[index] = 123;
                    budf[pos++] = 65;
                    budf[pos++] = bytes[0];
                    cursor = start + 1;
                }
                // Each pass branches on how many bytes remain. With one left, set A copies it and
                // set C switches to A first, so the trailing "5" of "12345" adds 123,65,'5' and
                // pos ends at 7.
                while (cursor < length) {
                    if (length - cursor == 1) {
                        if (curset == 65) {
                            budf[pos++] = bytes[cursor];
                        } else {
                            curset = 65;
                            budf[pos++] = 123;
                            budf[pos++] = 65;
                            budf[pos++] = bytes[cursor];
                        }
                        cursor++;
                    } else if (length - cursor == 2) {
                        if (curset == 65) {
                            budf[pos++] = bytes[cursor];
                            budf[pos++] = bytes[cursor + 1];
                            cursor += 2;
                        } else if (isnum(bytes[cursor]) && isnum(bytes[cursor + 1])) {
                            budf[pos++] = seta2c(bytes[cursor], bytes[cursor + 1]);
                            cursor += 2;
                        } else {
                            curset = 65;
                            budf[pos++] = 123;
                            budf[pos++] = 65;
                            budf[pos++] = bytes[cursor];
                            budf[pos++] = bytes[cursor + 1];
                            cursor += 2;
                        }
                    } else if (length - cursor == 3) {
                        if (curset == 65) {
                            budf[pos++] = bytes[cursor];
                            budf[pos++] = bytes[cursor + 1];
                            cursor += 2;
                        } else if (isnum(bytes[cursor]) && isnum(bytes[cursor + 1])) {
                            budf[pos++] = seta2c(bytes[cursor], bytes[cursor + 1]);
                            cursor += 2;
                        } else {
                            curset = 65;
                            budf[pos++] = 123;
                            budf[pos++] = 65;
                            budf[pos++] = bytes[cursor];
                            cursor++;
                        }
                    } else if (curset == 65) {
                        if (isnum(bytes[cursor]) && isnum(bytes[cursor + 1]) && isnum(bytes[cursor + 2])
                                && isnum(bytes[cursor + 3])) {
                            curset = 67;
                            budf[pos++] = 123;
                            budf[pos++] = 67;
                            budf[pos++] = seta2c(bytes[cursor], bytes[cursor + 1]);
                            budf[pos++] = seta2c(bytes[cursor + 2], bytes[cursor + 3]);
                            cursor += 4;
                        } else {
                            budf[pos++] = bytes[cursor];
                            cursor++;
                        }
                    } else if (isnum(bytes[cursor]) && isnum(bytes[cursor + 1])) {
                        budf[pos++] = seta2c(bytes[cursor], bytes[cursor + 1]);
                        cursor += 2;
                    } else {
                        curset = 65;
                        budf[pos++] = 123;
                        budf[pos++] = 65;
                        budf[pos++] = bytes[cursor];
                        cursor++;
                    }
                }
            } else {
                // Short input such as "AB" gives 123,65,'A','B', with pos at 4.
                boolean shortCode = true;
                pos = index + 1;
                budf[index] = 123;
                budf[pos++] = 65;
                for (int k = 0; k < length; k++) {
                    budf[pos++] = bytes[k];
                }
            }
            // The count is pos, the number of packed bytes including the set prefixes, stored as a
            // single byte.
            data[0] = (byte) pos;
            for (cursor = 0; cursor < pos; cursor++) {
                data[1 + cursor] = budf[cursor];
            }
            sendCommand(data);
        } else {
            // Other types send the encoded bytes as they are, with their length as the leading
            // count byte.
            data[0] = (byte) length;
            for (int k = 0; k < length; k++) {
                data[1 + k] = bytes[k];
            }
            sendCommand(data);
        }
    }

    /**
     * True only for the ASCII digits '0' to '9', which are codes 48 to 57.
     */
    static boolean isnum(byte ch) {
        return ch >= 48 && ch <= 57;
    }

    /**
     * Turns two ASCII digits into one value from 0 to 99; for example, '4' and '2' give 42.
     * Callers check both bytes with isnum first.
     */
    static byte seta2c(byte a, byte b) {
        return (byte) (((a - 48) * 10) + (b - 48));
    }

    public void NFCP_printQRcode(int Ver, int Level, String str) {
        // Sends only when Ver is at most 20 and Level at most 3. Otherwise nothing is sent and
        // nothing is reported.
        if (Ver <= 20 && Level <= 3) {
            try {
                byte[] bytes = str.getBytes("GB2312");
                int length = bytes.length;
                // The text length is split low byte then high byte, so 300 bytes give 44 and 1.
                // The header and the text go out in two calls, header first.
                byte[] command = new byte[]{29, 108, (byte) Ver, (byte) Level, (byte) (length % 256), (byte) (length / 256)};
                sendCommand(command);
                sendCommand(bytes);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public void NFCP_printBitmap(Bitmap bitmap, int mode) {
        byte m = (byte) mode;
        // Modes outside 0 to 3 fall back to 0.
        if (m < 0 || m > 3) {
            m = 0;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are padded to whole bytes, so a width of 10 gives 2 bytes per row.
        int byteWidth = width % 8 != 0 ? (width / 8) + 1 : width / 8;
        Object data = null;
        // After the mode, the header carries bytes per row and height in rows, each low byte
        // first.
        byte[] header = new byte[]{29, 118, 48, m, (byte) (byteWidth % 256), (byte) (byteWidth / 256), (byte) (height % 256), (byte) (height / 256)};
        sendCommand(header);
        byte[] pixels = new byte[(byteWidth * height)];
        int offset = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < byteWidth; col++) {
                byte packed = 0;
                // The leftmost pixel goes in the most significant bit. A pixel prints dark unless
                // it is -1 (opaque white in Android's ARGB int) or 0 (fully transparent), so any
                // other color, even light grey, prints. Padding bits past width stay 0.
                for (int bit = 0; bit < 8; bit++) {
                    if ((col * 8) + bit < width) {
                        int pixel = bitmap.getPixel((col * 8) + bit, row);
                        if (pixel != -1 && pixel != 0) {
                            packed |= 128 >> bit;
                        }
                    }
                }
                pixels[offset++] = packed;
            }
        }
        // The whole raster goes out in one call, and it must follow the header sent above.
        sendCommand(pixels);
    }

    public boolean NFCP_createPage(int x, int y) {
        // x and y each go out as two bytes, low byte first, followed by a zero byte; for example,
        // x 384 gives 128,1.
        return sendCommand(new byte[]{28, 76, 112, (byte) (x % 256), (byte) (x / 256), (byte) (y % 256), (byte) (y / 256), 0});
    }

    public boolean NFCP_printPage(int horizontal, int skip) {
        // horizontal and skip go out as single bytes, followed by two zero bytes.
        return sendCommand(new byte[]{28, 76, 111, (byte) horizontal, (byte) skip, 0, 0});
    }

    public boolean NFCP_Page_drawLine(int w, int sx, int sy, int ex, int ey) {
        // w follows the command code, then a fixed 1, then the start and end points, each as two
        // bytes low byte first.
        return sendCommand(new byte[]{28, 76, 108, (byte) w, 1, (byte) (sx % 256), (byte) (sx / 256), (byte) (sy % 256), (byte) (sy / 256), (byte) (ex % 256), (byte) (ex / 256), (byte) (ey % 256), (byte) (ey / 256)});
    }

    public boolean NFCP_Page_drawLine(int sx, int sy, int ex, int ey) {
        // Sends the same command as the five-argument overload, with w fixed at 2.
        return sendCommand(new byte[]{28, 76, 108, 2, 1, (byte) (sx % 256), (byte) (sx / 256), (byte) (sy % 256), (byte) (sy / 256), (byte) (ex % 256), (byte) (ex / 256), (byte) (ey % 256), (byte) (ey / 256)});
    }

    public boolean NFCP_Page_setTextBox(int x, int y, int width, int height, String str, int fontsize, int rotate, int bold, boolean underline, boolean reverse) throws UnsupportedEncodingException {
        byte style = 0;
        byte extra = 0;
        // Holds the position and box size, each low byte first. The style and extra bytes are
        // filled in at indexes 11 and 12 below.
        byte[] data = new byte[]{28, 76, 84, (byte) (x % 256), (byte) (x / 256), (byte) (y % 256), (byte) (y / 256), (byte) (width % 256), (byte) (width / 256), (byte) (height % 256), (byte) (height / 256), 0, 0};
        // fontsize sets style to 16 (for 1), 32 (for 3, 5 and 7) or 0, and adds 10 (for 4 and 5)
        // or 15 (for 6 and 7) to extra. Size 2 and unlisted values leave both bytes at 0.
        if (fontsize == 1) {
            style = (byte) (style | 16);
        } else if (fontsize == 2) {
            style = (byte) (style | 0);
        } else if (fontsize == 3) {
            style = (byte) (style | 32);
        } else if (fontsize == 4) {
            style = (byte) (style | 0);
            extra = (byte) (extra | 10);
        } else if (fontsize == 5) {
            style = (byte) (style | 32);
            extra = (byte) (extra | 10);
        } else if (fontsize == 6) {
            style = (byte) (style | 0);
            extra = (byte) (extra | 15);
        } else if (fontsize == 7) {
            style = (byte) (style | 32);
            extra = (byte) (extra | 15);
        } else {
            style = (byte) (style | 0);
        }
        // Rotations 1 to 3 go into the top two bits of extra as rotate times 64. Any other value
        // adds nothing.
        if (rotate == 0) {
            extra = (byte) (extra | 0);
        } else if (rotate == 1) {
            extra = (byte) (extra | 64);
        } else if (rotate == 2) {
            extra = (byte) (extra | 128);
        } else if (rotate == 3) {
            extra = (byte) (extra | 192);
        } else {
            extra = (byte) (extra | 0);
        }
        // Style flags are bold 2, underline 1 and reverse 4. For example, fontsize 5 with rotate
        // 1, bold and underline gives style 35 and extra 74.
        if (bold != 0) {
            style = (byte) (style | 2);
        }
        if (underline) {
            style = (byte) (style | 1);
        }
        if (reverse) {
            style = (byte) (style | 4);
        }
        data[11] = style;
        data[12] = extra;
        // The order is header, then the text through printContent, then one zero byte. Only the
        // last send's result is returned, so failures of the first two are not reported.
        sendCommand(data);
        printContent(str);
        return sendCommand(new byte[]{0});
    }

    public boolean NFCP_Page_Area_Reverse(int startx, int starty, int endx, int endy, boolean reverse) {
        byte[] data = new byte[]{28, 76, 114, (byte) (startx % 256), (byte) (startx / 256), (byte) (starty % 256), (byte) (starty / 256), (byte) (endx % 256), (byte) (endx / 256), (byte) (endy % 256), (byte) (endy / 256), 0};
        // reverse becomes 1 or 0 in the last header byte. A separate zero byte follows, and only
        // that send's result is returned.
        if (reverse) {
            data[11] = 1;
        } else {
            data[11] = 0;
        }
        sendCommand(data);
        return sendCommand(new byte[]{0});
    }

    public void NFCP_Page_setText(int x, int y, String str, int fontsize, int rotate, int bold, boolean underline, boolean reverse) throws UnsupportedEncodingException {
        // Builds the same style and extra bytes as NFCP_Page_setTextBox, but the header carries
        // only a position, so they go at indexes 7 and 8.
        byte[] data = new byte[]{28, 76, 116, (byte) (x % 256), (byte) (x / 256), (byte) (y % 256), (byte) (y / 256), 0, 0};
        byte style = 0;
        byte extra = 0;
        if (fontsize == 1) {
            style = (byte) (style | 16);
        } else if (fontsize == 2) {
            style = (byte) (style | 0);
        } else if (fontsize == 3) {
            style = (byte) (style | 32);
        } else if (fontsize == 4) {
            style = (byte) (style | 0);
            extra = (byte) (extra | 10);
        } else if (fontsize == 5) {
            style = (byte) (style | 32);
            extra = (byte) (extra | 10);
        } else if (fontsize == 6) {
            style = (byte) (style | 0);
            extra = (byte) (extra | 15);
        } else if (fontsize == 7) {
            style = (byte) (style | 32);
            extra = (byte) (extra | 15);
        } else {
            style = (byte) (style | 0);
        }
        if (rotate == 0) {
            extra = (byte) (extra | 0);
        } else if (rotate == 1) {
            extra = (byte) (extra | 64);
        } else if (rotate == 2) {
            extra = (byte) (extra | 128);
        } else if (rotate == 3) {
            extra = (byte) (extra | 192);
        } else {
            extra = (byte) (extra | 0);
        }
        if (bold != 0) {
            style = (byte) (style | 2);
        }
        if (underline) {
            style = (byte) (style | 1);
        }
        if (reverse) {
            style = (byte) (style | 4);
        }
        data[7] = style;
        data[8] = extra;
        sendCommand(data);
        printContent(str);
        // The method returns nothing, so the results of all three sends are discarded.
        sendCommand(new byte[]{0});
    }

    public void NFCP_Page_drawBar(int x, int y, String str, int barcodetype, int rotate, int barWidth, int barHeight) throws UnsupportedEncodingException {
        // An 11-byte header ends with the count at index 10, and the payload starts at index 11.
        // All 522 bytes are sent.
        byte[] data = new byte[522];
        data[0] = 28;
        data[1] = 76;
        data[2] = 98;
        data[3] = (byte) (x % 256);
        data[4] = (byte) (x / 256);
        data[5] = (byte) (y % 256);
        data[6] = (byte) (y / 256);
        // Types outside 0 to 8 are written as 1 in the header.
        if (barcodetype >= 0 && barcodetype <= 8) {
            data[7] = (byte) barcodetype;
        } else {
            data[7] = 1;
        }
        // rotate fills the top two bits and barWidth the rest, so rotate 2 with barWidth 3 gives
        // 131. A rotate of 5 becomes 1.
        rotate %= 4;
        data[8] = (byte) ((rotate * 64) | barWidth);
        data[9] = (byte) barHeight;
        boolean i = false;
        Object temp = null;
        byte[] bytes = str.getBytes("GB2312");
        int length = bytes.length;
        // Uses the same packing as NFCP_drawBarCode, but set B (66) takes the place of set A.
        // "12345" gives the payload 123,67,12,34,123,66,'5' with a count of 7.
        if (barcodetype == 1) {
            // Code 128: 123 ('{') prefixes a code set switch, 66 = set B, 67 = set C (digit pairs)
            byte[] budf = new byte[256];
            byte index = 0;
            int pos;
            int cursor;
            if (length > 4) {
                byte start = 0;
                byte curset;
                if (isnum(bytes[0]) && isnum(bytes[1]) && isnum(bytes[2]) && isnum(bytes[3])) {
                    curset = 67;
                    pos = index + 1;
                    budf[index] = 123;
                    budf[pos++] = 67;
                    budf[pos++] = seta2c(bytes[0], bytes[1]);
                    budf[pos++] = seta2c(bytes[2], bytes[3]);
                    cursor = start + 4;
                } else {
                    curset = 66;
                    pos = index + 1;
                    budf[index] = 123;
                    budf[pos++] = 66;
                    budf[pos++] = bytes[0];
                    cursor = start + 1;
                }
                while (cursor < length) {
                    if (length - cursor == 1) {
                        if (curset == 66) {
                            budf[pos++] = bytes[cursor];
                        } else {
                            curset = 66;
                            budf[pos++] = 123;
                            budf[pos++] = 66;
                            budf[pos++] = bytes[cursor];
                        }
                        cursor++;
                    } else if (length - cursor == 2) {
                        if (curset == 66) {
                            budf[pos++] = bytes[cursor];
                            budf[pos++] = bytes[cursor + 1];
                            cursor += 2;
                        } else if (isnum(bytes[cursor]) && isnum(bytes[cursor + 1])) {
                            budf[pos++] = seta2c(bytes[cursor], bytes[cursor + 1]);
                            cursor += 2;
                        } else {
                            curset = 66;
                            budf[pos++] = 123;
                            budf[pos++] = 66;
                            budf[pos++] = bytes[cursor];
                            budf[pos++] = bytes[cursor + 1];
                            cursor += 2;
                        }
                    } else if (length - cursor == 3) {
                        if (curset == 66) {
                            budf[pos++] = bytes[cursor];
                            budf[pos++] = bytes[cursor + 1];
                            cursor += 2;
                        } else if (isnum(bytes[cursor]) && isnum(bytes[cursor + 1])) {
                            budf[pos++] = seta2c(bytes[cursor], bytes[cursor + 1]);
                            cursor += 2;
                        } else {
                            curset = 66;
                            budf[pos++] = 123;
                            budf[pos++] = 66;
                            budf[pos++] = bytes[cursor];
                            cursor++;
                        }
                    } else if (curset == 66) {
                        if (isnum(bytes[cursor]) && isnum(bytes[cursor + 1]) && isnum(bytes[cursor + 2])
                                && isnum(bytes[cursor + 3])) {
                            curset = 67;
                            budf[pos++] = 123;
                            budf[pos++] = 67;
                            budf[pos++] = seta2c(bytes[cursor], bytes[cursor + 1]);
                            budf[pos++] = seta2c(bytes[cursor + 2], bytes[cursor + 3]);
                            cursor += 4;
                        } else {
                            budf[pos++] = bytes[cursor];
                            cursor++;
                        }
                    } else if (isnum(bytes[cursor]) && isnum(bytes[cursor + 1])) {
                        budf[pos++] = seta2c(bytes[cursor], bytes[cursor + 1]);
                        cursor += 2;
                    } else {
                        curset = 66;
                        budf[pos++] = 123;
                        budf[pos++] = 66;
                        budf[pos++] = bytes[cursor];
                        cursor++;
                    }
                }
            } else {
                boolean shortCode = true;
                pos = index + 1;
                budf[index] = 123;
                budf[pos++] = 66;
                for (int k = 0; k < length; k++) {
                    budf[pos++] = bytes[k];
                }
            }
            // The count goes at index 10, just before the payload at index 11.
            data[10] = (byte) pos;
            for (cursor = 0; cursor < pos; cursor++) {
                data[11 + cursor] = budf[cursor];
            }
            sendCommand(data);
        } else {
            data[10] = (byte) length;
            for (int k = 0; k < length; k++) {
                data[11 + k] = bytes[k];
            }
            sendCommand(data);
        }
    }

    public void NFCP_Page_printQrCode(int x, int y, int rotate, int Ver, int Level, String Text) {
        byte n = 0;
        // Only rotations 1 to 3 set bits; any other value leaves n at 0.
        if (rotate == 1) {
            n = (byte) (n | 64);
        } else if (rotate == 2) {
            n = (byte) (n | 128);
        } else if (rotate == 3) {
            n = (byte) (n | 192);
        }
        try {
            byte[] bytes = Text.getBytes("GB2312");
            int length = bytes.length;
            // The level goes in the top two bits and the version in the low six. For example,
            // Level 1 and Ver 5 give 69.
            sendCommand(new byte[]{28, 76, 66, (byte) (x % 256), (byte) (x / 256), (byte) (y % 256), (byte) (y / 256), 2, n, (byte) ((Level << 6) + Ver), (byte) (length % 256), (byte) (length / 256)});
            sendCommand(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void NFCP_Page_printPDF417(int x, int y, int rotate, int width, String Text) {
        byte n = 0;
        if (rotate == 1) {
            n = (byte) (n | 64);
        } else if (rotate == 2) {
            n = (byte) (n | 128);
        } else if (rotate == 3) {
            n = (byte) (n | 192);
        }
        try {
            byte[] bytes = Text.getBytes("GB2312");
            int length = bytes.length;
            // Uses the same command as NFCP_Page_printQrCode, but the byte after the coordinates
            // is 0 here and 2 there. width is a single byte and the text length goes low byte
            // first.
            sendCommand(new byte[]{28, 76, 66, (byte) (x % 256), (byte) (x / 256), (byte) (y % 256), (byte) (y / 256), 0, n, (byte) width, (byte) (length % 256), (byte) (length / 256)});
            sendCommand(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void NFCP_Page_printBitmap(int x, int y, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int byteWidth = width % 8 != 0 ? (width / 8) + 1 : width / 8;
        Object data = null;
        // The header holds the position, bytes per row and height, each low byte first, and ends
        // with a zero. Pixel packing matches NFCP_printBitmap, but no mode byte is sent.
        byte[] header = new byte[]{28, 76, 109, (byte) (x % 256), (byte) (x / 256), (byte) (y % 256), (byte) (y / 256), (byte) (byteWidth % 256), (byte) (byteWidth / 256), (byte) (height % 256), (byte) (height / 256), 0};
        sendCommand(header);
        byte[] pixels = new byte[(byteWidth * height)];
        int offset = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < byteWidth; col++) {
                byte packed = 0;
                for (int bit = 0; bit < 8; bit++) {
                    if ((col * 8) + bit < width) {
                        int pixel = bitmap.getPixel((col * 8) + bit, row);
                        if (pixel != -1 && pixel != 0) {
                            packed |= 128 >> bit;
                        }
                    }
                }
                pixels[offset++] = packed;
            }
        }
        sendCommand(pixels);
    }

    /**
     * clear() runs, then a status query is sent, then one reply byte is awaited within
     * timeout_read. Returns -1 if the read fails; otherwise it returns the byte read.
     */
    public byte NFCP_printerState(int timeout_read) {
        byte[] data = new byte[3];
        clear();
        data[0] = 29;
        data[1] = 74;
        data[2] = 2;
        sendCommand(data);
        byte[] readData = new byte[1];
        if (!readCommand(readData, 1, timeout_read)) {
            return -1;
        }
        byte status = readData[0];
        if ((status & 1) != 0) {
            status = (byte) (status | 1);
        } else if ((status & 2) != 0) {
            status = (byte) (status | 2);
        } else if ((status & 4) != 0) {
            status = (byte) (status | 4);
        } else {
            status = (byte) (status | 0);
        }
        return status;
    }
}
