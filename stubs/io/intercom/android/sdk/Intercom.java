// Stand-in for the Intercom SDK's client (not available here): keeps the registered user, the
// attributes and the messenger state, and hands the unread count a run gives it
// (deliverUnreadCount) to the listeners.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;

public class Intercom {

    public enum Visibility { GONE, VISIBLE }

    private static Intercom client;

    public final String apiKey;
    public final String appId;
    public Visibility inAppMessageVisibility = Visibility.VISIBLE;
    public Registration identifiedUser;
    public boolean unidentifiedUser;
    public UserAttributes attributes;
    public boolean messengerShown;
    public int pushMessagesHandled;
    public final List<UnreadConversationCountListener> listeners = new ArrayList<>();

    private Intercom(String apiKey, String appId) {
        this.apiKey = apiKey;
        this.appId = appId;
    }

    /**
     * The application goes unused, and each call replaces the client.
     */
    public static void initialize(Application application, String apiKey, String appId) {
        client = new Intercom(apiKey, appId);
    }

    /**
     * Ignored here, where the real call sets the SDK's log level.
     */
    public static void setLogLevel(int level) {
    }

    public static Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Please call Intercom.initialize() before requesting the client.");
        }
        return client;
    }

    public void setInAppMessageVisibility(Visibility visibility) {
        inAppMessageVisibility = visibility;
    }

    public void updateUser(UserAttributes userAttributes) {
        attributes = userAttributes;
    }

    public void registerIdentifiedUser(Registration registration) {
        identifiedUser = registration;
        unidentifiedUser = false;
    }

    public void registerUnidentifiedUser() {
        identifiedUser = null;
        unidentifiedUser = true;
    }

    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUnreadConversationCountListener(UnreadConversationCountListener listener) {
        listeners.remove(listener);
    }

    public void deliverUnreadCount(int count) {
        for (UnreadConversationCountListener listener : new ArrayList<>(listeners)) {
            listener.onCountUpdate(count);
        }
    }

    public void hideMessenger() {
        messengerShown = false;
    }

    public void displayMessenger() {
        messengerShown = true;
    }

    public void handlePushMessage() {
        pushMessagesHandled++;
        messengerShown = true;
    }

    public void reset() {
        identifiedUser = null;
        unidentifiedUser = false;
        attributes = null;
    }
}
