/*
 * Keeps a static reference to the running Application, set in onCreate, and lazily builds one
 * shared DatabaseHandler from it; getInstance returns null until onCreate has run.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.appcontrol;

import android.app.Application;
import android.content.Context;

import com.example.aspirationpc_3.videostatusdemowhatsapp.database.DatabaseHandler;

public class ApplicationController extends Application {
    public static ApplicationController mIntance;
    public static DatabaseHandler databaseHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mIntance = this;
    }

    public static Context getInstance() {
        return mIntance;
    }

    /**
     * Synchronized so two first callers cannot each build a handler; it passes getInstance to the
     * handler, so call it only after onCreate has run.
     */
    public static synchronized DatabaseHandler getWritableDatabase() {
        if (databaseHandler == null) {
            databaseHandler = new DatabaseHandler(getInstance());
        }
        return databaseHandler;
    }
}
