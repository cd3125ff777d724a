// Stand-in for Firebase's FirebaseApp (plain stand-in): the other stand-ins ask it for the
// application context. The app never initialises Firebase itself, so the running application is
// looked up from the framework's ActivityThread.
package com.google.firebase;

import android.content.Context;

import java.lang.reflect.Method;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    /** The running application, looked up on each call (a new run may bring a new one). */
    public Context getApplicationContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            Context application = (Context) currentApplication.invoke(null);
            if (application == null) {
                throw new IllegalStateException("No application is running");
            }
            return application;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot find the running application", e);
        }
    }
}
