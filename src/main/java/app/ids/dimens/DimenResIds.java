package app.ids.dimens;

/**
 * Identifiant statique de ressource.
 */
public abstract class DimenResIds {
    /**
     * Not final, so the value is read at run time.
     */
    public static int dimenDefault = 2131165274;
}
