package app.di.providers;

import com.mobile.android.env.Environment;

/**
 * Fixed holder for the Environment that EnvironmentProvider hands out.
 */
public class EnvironmentHolder {
    public final Environment environment;

    public EnvironmentHolder(Environment environment) {
        this.environment = environment;
    }
}
