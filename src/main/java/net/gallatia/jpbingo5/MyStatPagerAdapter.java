/*
 * Supplies four statistics pages to a view pager, one each for the values 10, 20, 40 and 100. Each
 * title formats stat_tab_nodraw with its value, and each page is a FragmentStat built with that
 * value as a string. registeredFragments tracks live fragments by position, so
 * getRegisteredFragment returns null for a page that is not instantiated.
 */
package net.gallatia.jpbingo5;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyStatPagerAdapter extends FragmentPagerAdapter {
    /**
     * The same values appear again as literals in getItem; the two must stay in the same order.
     */
    private final static String[] TAB_TITLES = new String[]{"10", "20", "40", "100"};
    private final static int NUM_ITEMS = TAB_TITLES.length;
    private final Context mContext;
    private SparseArray<Fragment> registeredFragments;

    MyStatPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        registeredFragments = new SparseArray<>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return String.format(mContext.getResources().getString(R.string.stat_tab_nodraw), TAB_TITLES[position]);

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentStat.newInstance("10");
            case 1:
                return FragmentStat.newInstance("20");
            case 2:
                return FragmentStat.newInstance("40");
            case 3:
                return FragmentStat.newInstance("100");
            // Unexpected positions fall back to the "10" page.
            default:
                return FragmentStat.newInstance("10");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
}
