package sn.woyatsapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;

import app.ids.sync.SyncViewIds;
import contacts.PhoneContactsProvider;
import server.SyncServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class ContactsSyncActivityTest {
    /**
     * The valid token form, 64 lowercase hex digits; tokenRule turns it invalid by dropping one
     * character or by putting a non-hex letter in.
     */
    private static final String TOKEN = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
    /**
     * The prefix of every result address; the outcome follows contacts_sync=, and a successful
     * sync adds &read= and &found= counts.
     */
    private static final String RESULT = "https://sync-app.example/?twa=1&contacts_sync=";

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the sync screen from an address as the web app does, through the manifest's filter. */
    private ContactsSyncActivity open(Intent intent) {
        // Asserting the resolved name first proves the manifest routes this intent to
        // ContactsSyncActivity, not only that Robolectric can build the class directly.
        assertEquals(ContactsSyncActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ContactsSyncActivity.class, intent).setup().get();
    }

    private ContactsSyncActivity open(String query) {
        // The query goes in raw, so callers percent-encode it themselves, as the %20 in
        // validTokenShowsTheScreen does; BROWSABLE is part of what the filter matches.
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse("sync-app://contacts-sync?" + query))
                .addCategory(Intent.CATEGORY_BROWSABLE));
    }

    /** The address with which the activity reopened LauncherActivity, waiting for a sync to end. */
    private static String result(Activity activity) throws InterruptedException {
        // Gives background work up to about 20 seconds (400 rounds of 50 ms); each round first
        // runs the main looper's queued tasks so a result posted there is seen.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so one activity's result can
            // be read only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
                assertTrue(activity.isFinishing());
                return next.getDataString();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result");
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void validTokenShowsTheScreen() {
        // The %20s decode to spaces around an upper-cased token; the screen staying open means
        // both are accepted, and lang=fr gives the French labels checked below.
        ContactsSyncActivity activity = open("token=%20" + TOKEN.toUpperCase() + "%20&lang=fr");
        assertFalse(activity.isFinishing());
        assertEquals("Synchroniser mes contacts",
                ((Button) activity.findViewById(SyncViewIds.syncButton)).getText().toString());
        assertEquals("Annuler", ((Button) activity.findViewById(SyncViewIds.cancelButton)).getText().toString());
        // The progress bar stays hidden until Sync is tapped; syncWith checks that it becomes
        // visible.
        assertEquals(View.GONE, activity.findViewById(SyncViewIds.progressBar).getVisibility());
    }

    @Test
    public void tokenRule() throws Exception {
        Intent withExtra = new Intent(Intent.ACTION_VIEW, Uri.parse("sync-app://contacts-sync?lang=fr"))
                .putExtra("token", TOKEN);
        // With no token in the address, the one in the "token" extra is used.
        assertFalse(open(withExtra).isFinishing());
        // A missing token, a 63-character one and one holding the non-hex letter g each end the
        // screen with error.
        assertEquals(RESULT + "error", result(open("lang=fr")));
        assertEquals(RESULT + "error", result(open("token=" + TOKEN.substring(1))));
        assertEquals(RESULT + "error", result(open("token=" + TOKEN.replace('a', 'g'))));
        // The address's token wins over the extra.
        assertEquals(RESULT + "error", result(open(new Intent(withExtra).setData(
                Uri.parse("sync-app://contacts-sync?token=bad")))));
    }

    @Test
    public void cancelAndRefusedPermission() throws Exception {
        ContactsSyncActivity cancelled = open("token=" + TOKEN);
        // Cancel ends with cancel before any permission or network step.
        tap(cancelled, SyncViewIds.cancelButton);
        assertEquals(RESULT + "cancel", result(cancelled));

        // The denial makes the Sync tap ask for READ_CONTACTS; Robolectric records that request
        // without answering it, so the test delivers the denied result itself.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        ContactsSyncActivity denied = open("token=" + TOKEN);
        tap(denied, SyncViewIds.syncButton);
        PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(RESULT + "denied", result(denied));
    }

    @Test
    public void langSetsTheLocale() {
        // The expected values show pt-BR giving the language pt and zh-TW being given the country
        // CN rather than TW.
        assertEquals("pt", open("token=" + TOKEN + "&lang=pt-BR").getResources().getConfiguration()
                .getLocales().get(0).getLanguage());
        assertEquals("CN", open("token=" + TOKEN + "&lang=zh-TW").getResources().getConfiguration()
                .getLocales().get(0).getCountry());
    }

    @Test
    public void normalizePhoneRules() {
        // A leading 00 becomes + and spaces are dropped: " 0033 6 12 34 56 78 " gives
        // +33612345678.
        assertEquals("+33612345678", ContactsSyncActivity.normalizePhone(" 0033 6 12 34 56 78 "));
        assertEquals("+221771234567", ContactsSyncActivity.normalizePhone("+221 (77) 123-45+67"));
        // Only a leading + survives; a later one is dropped, as is the one in "45+67" above.
        assertEquals("12", ContactsSyncActivity.normalizePhone("1+2"));
        // Null input gives an empty string rather than failing.
        assertEquals("", ContactsSyncActivity.normalizePhone(null));
    }

    /**
     * Taps Sync on a screen with three phone rows (one written with 00, one too short to send, one
     * of a registered user) against the given server, and gives the result address.
     */
    private String syncWith(SyncServer server) throws Exception {
        try {
            PhoneContactsProvider provider =
                    Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
            // The spaces around this name are trimmed in the posted body, and the 00 number is
            // sent normalized.
            provider.rows.add(Map.of(Phone.DISPLAY_NAME, " Awa Diop ", Phone.NUMBER, "0033 6 12 34 56 78"));
            // "112" is too short to send, so it counts neither in read nor in the posted contacts.
            provider.rows.add(Map.of(Phone.DISPLAY_NAME, "Urgences", Phone.NUMBER, "112"));
            provider.rows.add(Map.of(Phone.DISPLAY_NAME, "Moussa", Phone.NUMBER, "+221 77 123 45 67"));
            // Granting the permission lets the Sync tap read contacts without a permission
            // request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            ContactsSyncActivity activity = open("token=" + TOKEN + "&lang=pt-BR");
            tap(activity, SyncViewIds.syncButton);
            assertEquals(View.VISIBLE, activity.findViewById(SyncViewIds.progressBar).getVisibility());
            return result(activity);
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so the next test
            // can start its server on the same port.
            server.stop();
        }
    }

    @Test
    public void syncPostsTheContactsAndReturnsTheCounts() throws Exception {
        // The server accepts TOKEN once and knows Moussa's number as a registered user.
        SyncServer server = new SyncServer(List.of(TOKEN), List.of("+221771234567"));
        // read=2 counts the two posted contacts, and found=1 the one registered match.
        assertEquals(RESULT + "ok&read=2&found=1", syncWith(server));
        // Contacts keep the provider's row order, with names trimmed and phones normalized.
        assertEquals("[{\"phone\":\"+33612345678\",\"name\":\"Awa Diop\"},"
                + "{\"phone\":\"+221771234567\",\"name\":\"Moussa\"}]", server.lastContacts.toString());
        assertEquals(TOKEN, server.lastHeaders.getFirst("X-Sync-Token"));
        // The language header is the lower-cased lang value, pt-br, while the screen's locale
        // takes only pt.
        assertEquals("pt-br", server.lastHeaders.getFirst("X-App-Language"));
    }

    @Test
    public void tokenRefusedByTheServerGivesError() throws Exception {
        // With no tokens the server refuses the request with 401, which the activity reports as
        // error.
        assertEquals(RESULT + "error", syncWith(new SyncServer(List.of(), List.of("+221771234567"))));
    }
}
