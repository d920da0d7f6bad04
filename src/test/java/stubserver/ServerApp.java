package stubserver;

import android.app.Application;

/** The tests' application: starts the stand-in server, which sets the SDKs' URL settings, before any SDK class reads them. */
public class ServerApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Called only to start the server. The return value is not used.
        StubServer.shared();
    }
}
