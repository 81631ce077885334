// Stand-in for the second crash-report kit's client (obfuscated name q): app version, release stage,
// and the metadata (c()) that its configuration (g) attaches to reports.
package c.b.a;

import android.app.Application;

public class q {

    public final Application application;
    public String appVersion;
    public String releaseStage;
    public final Configuration g = new Configuration();

    public q(Application application) {
        this.application = application;
    }

    public void a(String appVersion) {
        this.appVersion = appVersion;
    }

    public q0 c() {
        return g.metaData;
    }

    public static class Configuration {
        public q0 metaData = new q0();

        public void a(q0 metaData) {
            this.metaData = metaData;
        }
    }
}
