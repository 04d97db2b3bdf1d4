/*
 * Keeps a static reference to the Application, set in onCreate, so code without a Context of its
 * own can reach the application context.
 */
package com.mivorio.dev691939.app758079;

import android.app.Application;

/**
 * The app's Application, named in the manifest. getInstance gives code without a Context of its
 * own (the file provider, the store and wallpaper checks) the application context.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate; before this, getInstance returns null.
        instance = this;
    }
}
