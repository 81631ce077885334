// Stand-in for the Intercom SDK's UnreadConversationCountListener.
package io.intercom.android.sdk;

public interface UnreadConversationCountListener {
    void onCountUpdate(int count);
}
