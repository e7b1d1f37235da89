package com.pelrolix.brazil_free;

import android.app.Activity;
import android.os.Bundle;

import ads.AdController;

/** An activity that holds the ad controller, which the subclass releases when it leaves. */
public class BaseActivity extends Activity {
    protected AdController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so a subclass can use it in its own onCreate once it has
        // called super.
        controller = AdController.getInstance(this);
    }
}
