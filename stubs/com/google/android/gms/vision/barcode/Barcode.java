// Stand-in for Google Play services Vision's Barcode: g is the format, i the raw value (the
// obfuscated field names the app reads).
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int QR_CODE = 256;
    public static final int EAN_13 = 32;

    public int g;
    public String i;

    public Barcode(int format, String rawValue) {
        this.g = format;
        this.i = rawValue;
    }
}
