/*
 * Holds four Result<String> values for the tags and groups to include or exclude; the constructor
 * stores them as given.
 */
package app.beacon.model;

import app.util.Result;

public final class Targeting {
    public final Result<String> includeTags;
    public final Result<String> excludeTags;
    public final Result<String> includeGroups;
    public final Result<String> excludeGroups;

    public Targeting(final Result<String> includeTags, final Result<String> excludeTags, final Result<String> includeGroups, final Result<String> excludeGroups) {
        this.includeTags = includeTags;
        this.excludeTags = excludeTags;
        this.includeGroups = includeGroups;
        this.excludeGroups = excludeGroups;
    }
}
