/*
 * Feeds a JazzyViewPager with month pages over a fixed range of 10000 positions. Position 5000
 * shows the middle month, which starts as the current month. getItem turns a position into a year
 * and month offset from that middle month. instantiateItem and destroyItem keep a sparse map of
 * the pages currently alive, so titles and orientation changes can reach them.
 */
package com.velrara.shiftschedule.mainpage;

import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import org.joda.time.DateMidnight;

public class CalendarFragmentAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> mPageReferences = new SparseArray<>();
    private JazzyViewPager pager;
    int schedulerType;

    CalendarFragmentAdapter(FragmentManager fm, int schedulerType, JazzyViewPager jvPager) {
        super(fm);
        this.schedulerType = schedulerType;
        this.pager = jvPager;
        setMiddleDateAsToday();
    }

    public void setOrientationChanged() {
        Log.d("CalendarViewerActivity", "orientation changed");
        // Restarts the loader of each live page. Every stored fragment is assumed to be a
        // CalendarFragment.
        for (int i=0; i<mPageReferences.size(); i++) {
            int key = mPageReferences.keyAt(i);
            CalendarFragment calendarFragment = (CalendarFragment) mPageReferences.get(key);
            calendarFragment.restartLoader();
        }
    }

    @Override
    public Fragment getItem(int position){
        // Position 5000 maps to the middle month, so position 5002 is two months after it and 4999
        // is one month before. Joda months run from 1 to 12, so one is subtracted to give
        // CalendarFragment a zero-based month.
        int delta = 5000;
        DateMidnight dm1 = dm.plusMonths(position - delta);
        Fragment fragment = CalendarFragment.Companion.newInstance(schedulerType, dm1.getYear(), dm1.getMonthOfYear() - 1);
        mPageReferences.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferences.remove(position);
    }

    public Fragment getFragment(int key) {
        return mPageReferences.get(key);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is recorded here as well as in getItem because the superclass can return a
        // restored fragment without calling getItem. The object is also registered with the
        // JazzyViewPager under its position.
        Object obj = super.instantiateItem(container, position);
        mPageReferences.put(position, (Fragment) obj);
        pager.setObjectForPosition(obj, position);
        return obj;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages that are not currently alive have no entry and get an empty title.
        CalendarFragment fragment = (CalendarFragment) getFragment(position);
        if (fragment == null)
            return "";
        return fragment.getTitle();
    }

    /**
     * month is a Joda month from 1 to 12. Existing pages pick up the new middle month only when
     * they are recreated, which getItemPosition allows by always answering POSITION_NONE.
     */
    public void setMiddleDate(int year, int month) {
        dm = dm.withYear(year).withMonthOfYear(month);
    }

    @Override
    public int getCount() {
        return 10000;
    }

    /** Forces pages to be recreated when the data set changes */
    @Override
    public int getItemPosition(Object object){
        return PagerAdapter.POSITION_NONE;
    }

    private DateMidnight dm;
    private void setMiddleDateAsToday() {
        dm = DateMidnight.now();
    }
}
