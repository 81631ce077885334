// Stand-in for Google Play services Vision's internal native barcode handle (obfuscated name zzh).
package com.google.android.gms.internal.vision;

import android.content.Context;

public class zzh {

    public final Context context;
    public final zzf options;

    public zzh(Context context, zzf options) {
        this.context = context;
        this.options = options;
    }
}
