package es.lorlavan.eden.presentation.view.ui.application;

import android.app.Application;
import android.content.Context;

/**
 * The application: gives the screens and helpers the one app context.
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
