/*
 * Holds generated styleable attribute arrays and the index constants that address them. A view
 * passes an array such as RecyclerView to obtainStyledAttributes, and the returned TypedArray
 * lists values in the same order, so each RecyclerView_* constant is a position in that array.
 * Only the RecyclerView array has index constants here; the other five arrays are exposed without
 * them.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static final int[] ColorStateListItem;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;
    public static final int[] RecyclerView;
    public static final int RecyclerView_android_clipToPadding;
    public static final int RecyclerView_android_descendantFocusability;
    public static final int RecyclerView_android_orientation;
    public static final int RecyclerView_fastScrollEnabled;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable;
    public static final int RecyclerView_layoutManager;
    public static final int RecyclerView_reverseLayout;
    public static final int RecyclerView_spanCount;
    /**
     * The only index given as a compile-time constant; it equals 11, the last slot of the
     * twelve-entry RecyclerView array.
     */
    public static final int RecyclerView_stackFromEnd = 11;
    
    static {
        // Indices 0 through 11 cover every slot of RecyclerView exactly once, so reordering that
        // array means renumbering all of these constants together.
        RecyclerView_android_clipToPadding = 1;
        RecyclerView_android_descendantFocusability = 2;
        RecyclerView_android_orientation = 0;
        RecyclerView_fastScrollEnabled = 3;
        RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        RecyclerView_fastScrollVerticalThumbDrawable = 6;
        RecyclerView_fastScrollVerticalTrackDrawable = 7;
        RecyclerView_layoutManager = 8;
        RecyclerView_reverseLayout = 9;
        RecyclerView_spanCount = 10;
        ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968625, 2130969224 };
        FontFamily = new int[] { 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107 };
        FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969098, 2130969108, 2130969109, 2130969110, 2130969859 };
        GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        GradientColorItem = new int[] { 16843173, 16844052 };
        // Entry order here must match the RecyclerView_* indices above; for example
        // RecyclerView_layoutManager = 8 reads the ninth entry.
        RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969234, 2130969550, 2130969611, 2130969622 };
    }
}
