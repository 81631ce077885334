/*
 * Holds one localized string row: the text in value, keyed by stringId and localization, with a
 * boxed id that may be null.
 */
package com.retail.android.lib.core.cache.db.entity;

/**
 * A row of table "STRING_RESOURCE": a localized string.
 */
public class StringResource {
    public Long id;
    public String value;
    public String stringId;
    public String localization;

    public StringResource(Long id, String value, String stringId, String localization) {
        this.id = id;
        this.value = value;
        this.stringId = stringId;
        this.localization = localization;
    }
}
