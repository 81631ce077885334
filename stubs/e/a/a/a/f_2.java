// Stand-in for the first crash-report kit's registry (obfuscated name f_2; its SDK can't be had here):
// the builder a_2 collects the kits, the app identifier (h) and the debug flag (f); b(f_2) makes the
// built registry the process-wide one.
package e.a.a.a;

import android.content.Context;

public class f_2 {

    public static volatile f_2 instance;

    public final Context context;
    public final Object[] kits;
    public final String appIdentifier;
    public final boolean debuggable;

    public f_2(Context context, Object[] kits, String appIdentifier, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.appIdentifier = appIdentifier;
        this.debuggable = debuggable;
    }

    public static f_2 b(f_2 registry) {
        instance = registry;
        return registry;
    }

    public static class a_2 {
        public final Context context;
        public Object[] kits = new Object[0];
        public String h;
        public boolean f;

        public a_2(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext();
        }

        public a_2 a(Object... kits) {
            this.kits = kits;
            return this;
        }

        public f_2 a() {
            return new f_2(context, kits, h, f);
        }
    }
}
