package com.valvivio.gsdk;

import static com.valvivio.gsdk.example.GameExample.init;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.android.controller.ActivityController;

import backend.GameBackend;

/** A game under test: the backend stand-in it talks to and its activity. */
public abstract class GameTest {
    protected GameBackend backend;
    protected Activity activity;

    protected void serve(JSONObject settings) throws Exception {
        backend = new GameBackend(settings);
        backend.start(0);
    }

    /** Serves the settings and inits the SDK for the game's activity, accepting the privacy dialog. */
    protected Activity start(JSONObject settings, ActivityController<Activity> game) throws Exception {
        serve(settings);
        activity = game.get();
        init(backend, activity);
        return activity;
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }
}
