package core.app.platform.modules.commands;

import java.util.regex.Pattern;

/**
 * Shared constants of the command and view classes: the pattern of a "major.feature" version
 * string (group 1 major, group 2 feature) and the presentation types of the drawer.
 */
public interface VersionPatterns {
    /**
     * Not anchored: find() on "10.4.1" gives major "10" and feature "4", while matches() needs the
     * whole string to be "major.feature".
     */
    Pattern versionPattern = Pattern.compile("(\\d+)\\.(\\d+)");

    enum PresentationType {
        PUSHING,
        FOREGROUND,
        BACKGROUND
    }
}
