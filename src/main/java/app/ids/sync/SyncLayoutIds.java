package app.ids.sync;

/**
 * Identifiant du layout de l'activité de synchronisation des contacts.
 */
public abstract class SyncLayoutIds {
    /**
     * Not final: callers read this value at run time, never inlined.
     */
    public static int mainLayout = 2131427356;
}
