package app.ids.drawables;

/**
 * Identifiants statiques de ressources.
 */
public abstract class DrawableResIds {
    /**
     * All fields are non-final statics, read at run time. The values are in ascending order, with
     * gaps between some neighbours. Keep that order when adding an entry.
     */
    public static int drawableA = 2131230759;
    public static int drawableB = 2131230760;
    public static int drawableC = 2131230761;
    public static int drawableD = 2131230764;
    public static int drawableE = 2131230765;
    public static int drawableF = 2131230767;
    public static int drawableG = 2131230793;
    public static int drawableH = 2131230799;
    public static int drawableI = 2131230800;
    public static int drawableJ = 2131230802;
    public static int drawableK = 2131230815;
    public static int drawableL = 2131230831;
    public static int drawableM = 2131230864;
    public static int drawableN = 2131230868;
    public static int drawableO = 2131230870;
    public static int drawableP = 2131230875;
    public static int drawableQ = 2131230905;
    public static int drawableR = 2131230909;
}
