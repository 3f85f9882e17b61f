package sn.woyatsapp.app;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        // Only defers to the platform; no app-wide setup happens here.
        super.onCreate();
    }
}
