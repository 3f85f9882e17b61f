package app.ids.menu;

/**
 * Identifiants statiques de ressources.
 */
public abstract class MenuResIds {
    /**
     * Non-final statics, read at run time. menuItemA to menuItemG are consecutive values, each one
     * above the previous, while later items skip some values.
     */
    public static int menuItemA = 2131230752;
    public static int menuItemB = 2131230753;
    public static int menuItemC = 2131230754;
    public static int menuItemD = 2131230755;
    public static int menuItemE = 2131230756;
    public static int menuItemF = 2131230757;
    public static int menuItemG = 2131230758;
    public static int menuItemH = 2131230885;
    public static int menuItemI = 2131230886;
    public static int menuItemJ = 2131230887;
    public static int menuItemK = 2131230888;
    public static int menuItemL = 2131230889;
    public static int menuItemM = 2131230890;
    public static int menuItemN = 2131230893;
    public static int menuItemO = 2131230894;
    public static int menuItemP = 2131230895;
    public static int menuItemQ = 2131230899;
    /**
     * menuSlotA to menuSlotZ form one unbroken run of consecutive values, each one above the
     * previous. All of them lie below menuItemA, which follows menuSlotZ directly. Changing one
     * slot breaks that run.
     */
    public static int menuSlotA = 2131230726;
    public static int menuSlotB = 2131230727;
    public static int menuSlotC = 2131230728;
    public static int menuSlotD = 2131230729;
    public static int menuSlotE = 2131230730;
    public static int menuSlotF = 2131230731;
    public static int menuSlotG = 2131230732;
    public static int menuSlotH = 2131230733;
    public static int menuSlotI = 2131230734;
    public static int menuSlotJ = 2131230735;
    public static int menuSlotK = 2131230736;
    public static int menuSlotL = 2131230737;
    public static int menuSlotM = 2131230738;
    public static int menuSlotN = 2131230739;
    public static int menuSlotO = 2131230740;
    public static int menuSlotP = 2131230741;
    public static int menuSlotQ = 2131230742;
    public static int menuSlotR = 2131230743;
    public static int menuSlotS = 2131230744;
    public static int menuSlotT = 2131230745;
    public static int menuSlotU = 2131230746;
    public static int menuSlotV = 2131230747;
    public static int menuSlotW = 2131230748;
    public static int menuSlotX = 2131230749;
    public static int menuSlotY = 2131230750;
    public static int menuSlotZ = 2131230751;
}
