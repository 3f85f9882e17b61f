package app.ids.icons;

/**
 * Identifiants statiques de ressources.
 */
public abstract class IconResIds {
    /**
     * Non-final static fields, read at run time rather than copied by callers.
     */
    public static int iconPrimary = 2131230814;
    public static int iconSecondary = 2131230869;
    public static int iconTertiary = 2131230919;
}
