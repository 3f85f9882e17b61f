/*
 * Checks under Robolectric that the manifest wires up the app's components. The application
 * context must be the app's own Application class. An intent with the trusted web activity service
 * action, the default category and this package must resolve to DelegationService, which binds and
 * holds one registered handler once created.
 */
package sn.woyatsapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import delegation.DelegationBaseService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void androidCreatesTheAppsApplication() {
        assertTrue(context instanceof Application);
    }

    @Test
    public void browserBindsTheDelegationServiceWithItsHandler() throws Exception {
        Intent bind = new Intent("android.support.customtabs.trusted.TRUSTED_WEB_ACTIVITY_SERVICE")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(context.getPackageName());
        ResolveInfo resolved = context.getPackageManager().resolveService(bind, 0);
        // The lookup goes through the manifest's intent filter, so the action, category and
        // package all have to match for DelegationService to be named here.
        assertEquals(DelegationService.class.getName(), resolved.serviceInfo.name);

        DelegationService service = Robolectric.buildService(DelegationService.class, bind).create().get();
        assertNotNull(service.onBind(bind));
        // handlers is private with no getter, so reflection reads it; create() ran onCreate, and
        // the expected size of 1 means onCreate registered exactly one handler.
        Field handlers = DelegationBaseService.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        assertEquals(1, ((List<?>) handlers.get(service)).size());
    }
}
