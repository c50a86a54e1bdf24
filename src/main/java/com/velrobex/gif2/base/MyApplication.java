/*
 * Application subclass that, when the process starts, initializes Fresco image loading and creates
 * one Volley request queue shared through a static field; that queue is null until onCreate has
 * run.
 */
package com.velrobex.gif2.base;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

public class MyApplication extends Application {

    public static RequestQueue mQueues;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        mQueues = Volley.newRequestQueue(getApplicationContext());
    }

    public static RequestQueue getVolleyQueue(){
        return mQueues;
    }
}
