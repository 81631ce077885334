/*
 * Runs the parent activity's creation and then its host setup, in that order, when the activity is
 * created.
 */
package com.telbero.android.lib.view;

import android.os.Bundle;

import core.mobile.sdk.lib.view.listener.HostActivityListener;

public class SGHostActivity
extends SGActivityAbstract
implements HostActivityListener {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setupHost();
    }
}
