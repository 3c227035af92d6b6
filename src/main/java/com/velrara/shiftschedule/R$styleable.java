/*
 * Provides two generated styleable attribute arrays, twelve entries for SwipeListView and five for
 * numberpicker, both filled in the static initializer.
 */
package com.velrara.shiftschedule;

public abstract class R$styleable {
    public static final int[] SwipeListView;
    public static final int[] numberpicker;
    
    static {
        SwipeListView = new int[] { 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674 };
        numberpicker = new int[] { 2130968957, 2130969011, 2130969392, 2130969631, 2130969898 };
    }
}
