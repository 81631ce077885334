// Stand-in for the Facebook SDK's app-events executor holder (obfuscated name o).
package c.e.f0;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class o {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor c() {
        return EXECUTOR;
    }
}
