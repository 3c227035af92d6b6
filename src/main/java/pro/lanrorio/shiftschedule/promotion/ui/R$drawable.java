/*
 * Holds constant integer identifiers used to look up three drawable resources.
 */
package pro.lanrorio.shiftschedule.promotion.ui;

public abstract class R$drawable
{
    public static final int ic_get_pro = 2131231029;
    public static final int ic_google_play = 2131231030;
    public static final int ic_share = 2131231047;
}
