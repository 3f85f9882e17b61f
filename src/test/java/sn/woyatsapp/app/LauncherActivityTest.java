/*
 * Checks how LauncherActivity forwards addresses to the browser. Started from the launcher, it
 * opens the web app's address with twa=1. Started with an address, it passes that address on,
 * adding twa=1 when it is missing. openedAddress starts the activity, expects it to finish at
 * once, and returns the data of the view intent it sent.
 */
package sn.woyatsapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts LauncherActivity as Android would and gives the address it handed to the browser. */
    static String openedAddress(Intent start) {
        // setup() runs onCreate, which starts the browser and finishes, so both can be checked
        // right after building.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
        assertTrue(activity.isFinishing());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }

    @Test
    public void launcherIntentOpensTheWebApp() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent carries no data, so the address comes from the app's default rather
        // than from the intent.
        assertEquals("https://sync-app.example/?twa=1", openedAddress(launch));
    }

    @Test
    public void startedWithAnAddressHandsItOnWithTwa() {
        String result = "https://sync-app.example/?twa=1&contacts_sync=ok&read=2&found=1";
        // An address that already carries twa=1 is handed on unchanged.
        assertEquals(result, openedAddress(new Intent(context, LauncherActivity.class).setData(Uri.parse(result))));
        // A missing twa=1 is appended after the existing query parameters, so contacts_sync=cancel
        // stays first.
        assertEquals("https://sync-app.example/?contacts_sync=cancel&twa=1", openedAddress(
                new Intent(context, LauncherActivity.class).setData(Uri.parse("https://sync-app.example/?contacts_sync=cancel"))));
    }
}
