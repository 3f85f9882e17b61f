package sn.woyatsapp.app;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class LauncherActivity extends com.google.androidbrowserhelper.trusted.LauncherActivity {

    @Override
    protected Uri getLaunchingUrl() {
        Uri launchUri = super.getLaunchingUrl();
        // Adds twa=1 only when absent. An existing twa value is kept, so the URI built by
        // finishWithResult is not changed.
        if (launchUri.getQueryParameter("twa") == null) {
            launchUri = launchUri.buildUpon()
                    .appendQueryParameter("twa", "1")
                    .build();
        }
        return launchUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation libre, quelle que soit la version d'Android.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            setRequestedOrientation(
                android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return;
        }
        setRequestedOrientation(
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
