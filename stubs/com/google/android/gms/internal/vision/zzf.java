// Stand-in for Google Play services Vision's internal barcode options (obfuscated name zzf).
package com.google.android.gms.internal.vision;

public class zzf {
}
