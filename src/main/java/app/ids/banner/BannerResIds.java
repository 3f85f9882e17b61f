package app.ids.banner;

/**
 * Identifiant statique de ressource.
 */
public abstract class BannerResIds {
    /**
     * Not final, so the value is read at run time.
     */
    public static int bannerImage = 2131230918;
}
