/*
 * Shows the about screen by inflating the about_view_flow layout once the activity is created.
 */
package com.velrara.shiftschedule;

import android.app.Activity;
import android.os.Bundle;

public class AboutViewFlowActivity extends Activity {
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_view_flow);        
    }
}
