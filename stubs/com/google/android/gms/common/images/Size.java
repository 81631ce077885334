// Stand-in for Google Play services' common.images.Size: a() is the height, b() the width (the
// obfuscated names the app calls).
package com.google.android.gms.common.images;

public class Size {

    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return height;
    }

    public int b() {
        return width;
    }
}
