package app.ids.spacing;

/**
 * Identifiant statique de ressource.
 */
public abstract class SpacingResIds {
    /**
     * Not final, so the value is read at run time.
     */
    public static int spacingDefault = 2131165302;
}
