package sn.woyatsapp.app;

import app.ids.sync.SyncLayoutIds;
import app.ids.sync.SyncViewIds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lit les contacts du téléphone avec l'accord de l'utilisateur, les envoie
 * au serveur avec le jeton de synchronisation, puis renvoie vers la
 * LauncherActivity avec le résultat `?contacts_sync=ok|denied|cancel|error`.
 */
public class ContactsSyncActivity extends Activity {

    private static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_LANG = "lang";
    private static final String SYNC_ENDPOINT = "https://sync-app.example/api/contacts/sync-token/use";
    private static final String DEFAULT_LANG = "fr";
    private static final String BASE_ORIGIN = "https://sync-app.example/";

    private static final int PERMISSION_CODE = 71;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String syncToken;
    private String language = DEFAULT_LANG;

    private Button syncButton;
    private Button cancelButton;
    private ProgressBar progressBar;
    private TextView statusText;
    private boolean syncing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the layout inflates with the requested
        // locale.
        applyLanguage(getIntent());
        super.onCreate(savedInstanceState);

        setContentView(SyncLayoutIds.mainLayout);
        syncButton = findViewById(SyncViewIds.syncButton);
        cancelButton = findViewById(SyncViewIds.cancelButton);
        progressBar = findViewById(SyncViewIds.progressBar);
        statusText = findViewById(SyncViewIds.statusText);

        syncToken = getSyncToken(getIntent());
        // Failing here means no listener is ever attached, and the activity leaves at once.
        if (syncToken == null) {
            // Token absent / invalide : on ne peut rien synchroniser.
            finishWithResult("error", -1, -1);
            return;
        }

        syncButton.setOnClickListener(v -> startSyncIfPermitted());
        cancelButton.setOnClickListener(v -> finishWithResult("cancel", -1, -1));
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_CODE) {
            return;
        }
        // An empty grantResults, as when the dialog is dismissed, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            runSync();
        } else {
            // Refus : on renvoie le résultat « denied ».
            finishWithResult("denied", -1, -1);
        }
    }

    private static String getSyncToken(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        // The URI query wins over the extra. The extra is read only when the URI has no token.
        String raw = data != null ? data.getQueryParameter(EXTRA_TOKEN) : null;
        if (raw == null && intent != null) {
            raw = intent.getStringExtra(EXTRA_TOKEN);
        }
        if (raw == null) {
            return null;
        }
        // Uppercase hex is accepted because of the lowercasing. Surrounding spaces are trimmed.
        // Any other length or character gives null.
        String token = raw.trim().toLowerCase(Locale.ROOT);
        // Attendu : 64 caractères hexadécimaux.
        return token.matches("[a-f0-9]{64}") ? token : null;
    }

    private void applyLanguage(Intent intent) {
        String raw = getLangParam(intent);
        // Values shorter than two characters keep DEFAULT_LANG and the current resources.
        if (raw == null || raw.length() < 2) {
            return;
        }
        language = raw.toLowerCase(Locale.ROOT);

        // Any "zh" variant maps to simplified Chinese. Otherwise only the first two letters count,
        // so "pt-BR" gives "pt". The header still sends the full lowercased "pt-br".
        Locale locale = language.startsWith("zh")
                ? Locale.SIMPLIFIED_CHINESE
                : new Locale(language.substring(0, 2));
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private static String getLangParam(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null) {
            return null;
        }
        String lang = data.getQueryParameter(EXTRA_LANG);
        return lang != null && !lang.isEmpty() ? lang : null;
    }

    /** Demande (si besoin) la permission puis lance la synchronisation. */
    private void startSyncIfPermitted() {
        // Blocks a second tap while a sync is running.
        if (syncing) {
            return;
        }
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            runSync();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_CODE);
        }
    }

    private void runSync() {
        if (syncing) {
            return;
        }
        // Not reset afterwards: every outcome of the background task ends in finishWithResult.
        syncing = true;
        syncButton.setEnabled(false);
        cancelButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);

        executor.execute(() -> {
            try {
                List<JSONObject> contacts = readContacts();
                int read = contacts.size();
                JSONObject result = postContacts(contacts);
                // total falls back to the size of "matches", then to 0. It is only used when
                // "matches" is absent. {"total":12} gives found 12; {"matches":[a,b]} gives 2.
                int total = result.optInt("total", result.optJSONArray("matches") != null
                        ? result.optJSONArray("matches").length() : 0);
                int found = result.optJSONArray("matches") != null ? result.optJSONArray("matches").length() : total;
                // Views are touched only on the main thread, hence the post.
                mainHandler.post(() -> finishWithResult("ok", read, found));
            } catch (Exception e) {
                // Any failure lands here, including a non-2xx status or an unparsable body.
                mainHandler.post(() -> finishWithResult("error", -1, -1));
            }
        });
    }

    /** Lit les contacts (numéro normalisé et nom), au plus 5000. */
    private List<JSONObject> readContacts() throws JSONException {
        List<JSONObject> contacts = new ArrayList<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // There is one row per phone number, so a contact with two numbers is sent twice.
            // Duplicates are not removed. The list stops at 5000 entries.
            while (cursor.moveToNext() && contacts.size() < 5000) {
                String number = phoneIndex >= 0 ? cursor.getString(phoneIndex) : null;
                String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                String phone = normalizePhone(number);
                // Missing numbers normalize to "", so they are dropped with very short ones such
                // as "112".
                if (phone.length() < 6) {
                    continue;
                }
                JSONObject contact = new JSONObject();
                contact.put("phone", phone);
                if (name != null) {
                    String trimmed = name.trim();
                    // Names are cut to 60 characters. A blank name leaves out the "name" key
                    // entirely.
                    if (trimmed.length() > 60) {
                        trimmed = trimmed.substring(0, 60);
                    }
                    if (!trimmed.isEmpty()) {
                        contact.put("name", trimmed);
                    }
                }
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /** Normalise un numéro : un "+" initial éventuel suivi des seuls chiffres. */
    static String normalizePhone(String raw) {
        if (raw == null) {
            return "";
        }
        String input = raw.trim();
        // Only a leading "00" after trimming is rewritten. "0033 6 12 34 56 78" becomes
        // "+33612345678".
        if (input.startsWith("00")) {
            // Préfixe international "00" remplacé par "+".
            input = "+" + input.substring(2);
        }
        StringBuilder normalized = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // A '+' is kept only as the first kept character. Later '+' signs and all non-digits
            // are dropped.
            if (c == '+' && normalized.length() == 0) {
                normalized.append(c);
            } else if (c >= '0' && c <= '9') {
                normalized.append(c);
            }
        }
        return normalized.toString();
    }

    private JSONObject postContacts(List<JSONObject> contacts) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject contact : contacts) {
            array.put(contact);
        }
        JSONObject payload = new JSONObject();
        payload.put("contacts", array);
        byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);

        HttpsURLConnection connection = (HttpsURLConnection) new URL(SYNC_ENDPOINT).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("X-Sync-Token", syncToken);
            connection.setRequestProperty("X-App-Language", language);
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            // The body size is known in advance, so it is sent without chunking.
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.flush();
            out.close();

            int status = connection.getResponseCode();
            // The error stream is read on failure only to consume it. Its content is thrown away
            // just after.
            String response = readStream(status >= 200 && status < 300
                    ? connection.getInputStream() : connection.getErrorStream());
            if (status < 200 || status >= 300) {
                throw new Exception("http " + status);
            }
            // An empty 2xx body is treated as an empty object, which gives found 0.
            return new JSONObject(response.isEmpty() ? "{}" : response);
        } finally {
            connection.disconnect();
        }
    }

    private static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are joined with no separator, so line breaks inside the body are lost.
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }

    /** Renvoie l'utilisateur dans l'appli avec le résultat de la synchro. */
    private void finishWithResult(String status, int read, int found) {
        // Stops a second result, such as a late error after cancel, from relaunching twice.
        if (isFinishing()) {
            return;
        }
        Uri.Builder builder = Uri.parse(BASE_ORIGIN).buildUpon()
                .appendQueryParameter("twa", "1")
                .appendQueryParameter("contacts_sync", status);
        // A negative count means unknown, so it is left out of the URI. A success gives
        // "twa=1&contacts_sync=ok&read=120&found=8".
        if (read >= 0) {
            builder.appendQueryParameter("read", String.valueOf(read));
        }
        if (found >= 0) {
            builder.appendQueryParameter("found", String.valueOf(found));
        }

        // On relance la LauncherActivity avec le résultat dans l'URI.
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(builder.build());
        // With CLEAR_TOP and SINGLE_TOP, a LauncherActivity already on top of the task gets the
        // intent instead of a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
