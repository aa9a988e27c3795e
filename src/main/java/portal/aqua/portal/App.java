package portal.aqua.portal;

import android.app.Application;
import android.content.Context;

import app.support.SessionLifecycleCallbacks;

/**
 * The Application class. The static handles below are one value, the application itself, set
 * once in onCreate: the two code trees reach it under different names.
 */
public class App extends Application {
    public static App instance;
    public static App context;
    public static App appContext;
    public static App application;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = context = appContext = application = this;
        // Background/foreground tracking for the session timers of both trees. The app tree's goes
        // first, so a logout it starts is not repeated by MainActivity.setLogOut.
        registerActivityLifecycleCallbacks(new SessionLifecycleCallbacks());
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
    }
}
