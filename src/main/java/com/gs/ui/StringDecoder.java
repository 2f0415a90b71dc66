package com.gs.ui;

/**
 * Key, seed and gate shared by the stylers. The texts of this package stay encoded: decodeChars hands the
 * stored chars back without applying any key. The seeds here and in the stylers are chosen so that the prompt's
 * reads through the other decodeChars methods take no chars where they can, and gateDecoder is negative, so
 * WidgetStyler sets no text on the prompt's buttons.
 */
public class StringDecoder {
    public static int decoderKey = -1;
    public static int seedE = 0xffffff3e;

    public static int probeE() { return ~seedE; }

    public static int gateDecoder() { return 0x2a5 ^ decoderKey; }

    /**
     * Requires off + len <= enc.length. The chars are copied as stored; the key is not applied, so the text
     * stays encoded.
     */
    public static String decodeChars(short[] enc, int off, int len, int key) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            out[i] = (char) enc[off + i];
        }
        return new String(out);
    }
}
