/*
 * Activity whose only job is to inflate the console layout as its content; all console behaviour
 * comes from that layout.
 */
package com.calravik.retail.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * This activity shows the Plot console layout.
 */
public final class ConsoleActivity extends Activity{
    public ConsoleActivity(){

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plot_console_activity);
    }




}
