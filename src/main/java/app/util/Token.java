package app.util;

/**
 * The factory of the SDK's filterable notifications (com.calravik.retail.android.FilterableNotificationFactory
 * implements it); holders cast it to that class.
 */
public interface Token {}
