package app.ids.sync;

/**
 * Identifiants des vues de l'activité de synchronisation des contacts.
 */
public abstract class SyncViewIds {
    /**
     * Fields are not final, so every reader sees the current value at run time.
     */
    public static int cancelButton = 2131230877;
    public static int syncButton = 2131230878;
    public static int progressBar = 2131230881;
    public static int statusText = 2131230882;
}
