package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Builds an ESC/POS receipt: raw bytes, print modes (ESC ! n) and text in GBK, the printers'
 * Chinese code page. commands holds the bytes in order.
 */
public class PrintCommand {

    public enum Alignment {
        LEFT(0), CENTER(1), RIGHT(2);
        public final int value;

        Alignment(int value) {
            this.value = value;
        }
    }

    public enum Font {
        FONTA, FONTB
    }

    public enum Toggle {
        OFF, ON
    }

    public Vector<Byte> commands = new Vector<Byte>();

    public void addBytes(byte[] bytes) {
        for (byte b : bytes) {
            commands.add(b);
        }
    }

    /** ESC ! n: font B 0x01, emphasized 0x08, double height 0x10, double width 0x20, underline 0x80. */
    public void addPrintModes(Font font, Toggle emphasized, Toggle doubleHeight, Toggle doubleWidth, Toggle underline) {
        int n = (font == Font.FONTB ? 0x01 : 0)
                | (emphasized == Toggle.ON ? 0x08 : 0)
                | (doubleHeight == Toggle.ON ? 0x10 : 0)
                | (doubleWidth == Toggle.ON ? 0x20 : 0)
                | (underline == Toggle.ON ? 0x80 : 0);
        addBytes(new byte[]{27, 33, (byte) n});
    }

    public void addText(String text) {
        try {
            addBytes(text.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            addBytes(text.getBytes());
        }
    }
}
