/*
 * Supplies the five main tabs to a view pager. Titles come from string resources in TAB_TITLES
 * order, and getItem builds a new fragment per position, passing "hotcool" to the analysis tab and
 * "10" to the stat tab. instantiateItem and destroyItem keep registeredFragments in step with the
 * fragments the pager holds. getRegisteredFragment therefore returns the live fragment for a
 * position, or null when none is attached.
 */
package net.gallatia.jpbingo5;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Order must match the cases in getItem, and getCount comes from this array's length.
     */
    private final static int[] TAB_TITLES = new int[]{
            R.string.tab_latest, R.string.tab_history, R.string.tab_analysis, R.string.tab_stat, R.string.tab_draw};
    private final static int NUM_ITEMS = TAB_TITLES.length;
    private final Context mContext;
    private SparseArray<Fragment> registeredFragments;

    MyFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        registeredFragments = new SparseArray<>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentLatest.newInstance();
            case 1:
                return FragmentHistory.newInstance();
            case 2:
                return FragmentAnalysisTab.newInstance("hotcool");
            case 3:
                return FragmentStatTab.newInstance("10");
            case 4:
                return FragmentDraw.newInstance();
            // Out-of-range positions fall back to FragmentLatest.
            default:
                return FragmentLatest.newInstance();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds instead of
        // calling getItem, so the result is recorded either way.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
