/*
 * Keeps a static reference to the Application, so code without a Context can fetch the app
 * context.
 */
package com.pelrolix.brazil_free;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static App instance;

    static public Context getAppContext() {
        return instance.getApplicationContext();
    }

    public App() {
        super();
        instance = this;
    }
}
