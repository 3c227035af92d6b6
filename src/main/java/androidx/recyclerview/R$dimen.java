/*
 * Exposes three generated integer dimension resource IDs, all assigned in the static initializer
 * when the class first loads.
 */
package androidx.recyclerview;

public abstract class R$dimen {
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    
    static {
        fastscroll_default_thickness = 2131165367;
        fastscroll_margin = 2131165368;
        fastscroll_minimum_range = 2131165369;
    }
}
