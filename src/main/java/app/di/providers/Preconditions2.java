package app.di.providers;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;

import dagger.android.AndroidInjection;
import dagger.android.HasFragmentInjector;

/**
 * Static checks and small string helpers used by the providers, layers and trackers.
 */
public final class Preconditions2 {

    /**
     * No instances; the class holds only static helpers.
     */
    private Preconditions2() {
    }

    /** Returns the reference, or throws a NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /** Same as {@link #checkNotNull(Object, String)}, the message formatted with the argument. */
    public static <T> T checkNotNull(T reference, String errorMessageTemplate, Object errorMessageArg) {
        if (reference == null) {
            // The message is formatted only on failure, so a set reference costs no string
            // building.
            throw new NullPointerException(String.format(errorMessageTemplate, errorMessageArg));
        }
        return reference;
    }

    /** The two values one after the other. */
    public static String combine(String first, String second) {
        // A null value is written as "null", e.g. combine(null, "x") gives "nullx".
        return first + second;
    }

    /** Same as {@link #combine(String, String)}. */
    public static String join(String first, String second) {
        return combine(first, second);
    }

    /**
     * Blanks count as content here: " " is not empty, but it fails isValid.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /** A source/command string is valid when it holds more than blanks. */
    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }

    /** Injects the fragment when the application provides a fragment injector; otherwise nothing to inject. */
    public static void inject(Fragment fragment) {
        Activity activity = fragment.getActivity();
        // A fragment that is not attached has no activity, and then nothing is injected.
        Application application = activity != null ? activity.getApplication() : null;
        if (application instanceof HasFragmentInjector) {
            AndroidInjection.inject(fragment);
        }
    }
}
