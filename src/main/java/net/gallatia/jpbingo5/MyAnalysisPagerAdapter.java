/*
 * Supplies the two pages of the analysis tab's view pager: position 1 gets an odd/even fragment,
 * and any other position gets a hot/cool fragment, with titles from TAB_TITLES. instantiateItem
 * and destroyItem keep a SparseArray of the fragments currently attached, so getRegisteredFragment
 * returns the live fragment for a position, or null before creation or after destruction.
 */
package net.gallatia.jpbingo5;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Provides a view pager for the various tabs in the analysis tab.
 */
public class MyAnalysisPagerAdapter extends FragmentPagerAdapter {
    private static final int[] TAB_TITLES = new int[]{R.string.analysis_tab1, R.string.analysis_tab2};
    /**
     * The page count comes from the title array, so adding a title adds a page, and getItem then
     * needs a matching case.
     */
    private static final int NUM_ITEMS = TAB_TITLES.length;
    private final Context mContext;
    private SparseArray<Fragment> registeredFragments;

    MyAnalysisPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
        registeredFragments = new SparseArray<Fragment>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = FragmentAnalysisOddEven.newInstance();
                break;
            default:
                fragment = FragmentAnalysisHotCool.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass detaches the fragment, so lookups never
        // return a destroyed page.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may reuse a fragment the FragmentManager already holds instead of calling
        // getItem, which is why registration happens here and not in getItem.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, f);
        return f;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
