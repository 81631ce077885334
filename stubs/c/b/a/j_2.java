// Stand-in for the second crash-report kit's entry point (obfuscated name j_2; its SDK can't be had
// here): a(Application) starts the client, a() returns it, a(String) sets the release stage.
package c.b.a;

import android.app.Application;

public final class j_2 {

    private static q client;

    private j_2() {
    }

    public static synchronized q a(Application application) {
        client = new q(application);
        return client;
    }

    public static q a() {
        if (client == null) {
            throw new IllegalStateException("You must call init before any other method");
        }
        return client;
    }

    public static void a(String releaseStage) {
        a().releaseStage = releaseStage;
    }
}
