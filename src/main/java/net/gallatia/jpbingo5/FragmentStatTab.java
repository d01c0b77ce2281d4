/*
 * Hosts a ViewPager of statistics pages with a tab strip, and remembers which tab key is selected.
 * The key arrives as the "currentTag" argument and is then updated each time a tab is selected.
 * loadData uses it to find the matching page through MyStatPagerAdapter and forwards the reload to
 * that page's FragmentStat. The pager and tab strip are both looked up in the activity's view
 * hierarchy, not in this fragment's own layout.
 */
package net.gallatia.jpbingo5;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

public class FragmentStatTab extends Fragment {

    public static final String TAG = FragmentStatTab.class.getName();

    private static final String TAB_1 = "10";
    private static final String TAB_2 = "20";
    private static final String TAB_3 = "40";
    private static final String TAB_4 = "100";
    /**
     * Tab keys in page order: index i is both the tag given to tab i and the pager position
     * loadData looks up. Example: mCurrentTag "40" gives index 2.
     */
    private static final String[] TAB_TAG = { TAB_1, TAB_2, TAB_3, TAB_4 };

    private Context mContext;
    private Activity mActivity;
    private MyStatPagerAdapter statPagerAdapter;

    private boolean bDebug;
    /**
     * Selected tab key; loadData needs it to be one of TAB_TAG.
     */
    private String mCurrentTag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = context;
        if (getArguments() != null) {
            mCurrentTag = getArguments().getString("currentTag");
            if (bDebug) Log.d(TAG, "onAttach:mCurrentTag:" + mCurrentTag);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCurrentTag = getArguments().getString("currentTag");
            if (bDebug) Log.d(TAG, "onCreate:mCurrentTag:" + mCurrentTag);
        }
    }

    /**
     * Packs the initial tab key into the arguments so it is restored when the fragment is
     * recreated.
     */
    public static FragmentStatTab newInstance(String currentTag) {
        FragmentStatTab fragmentStatTab = new FragmentStatTab();
        Bundle args = new Bundle();
        args.putString("currentTag", currentTag);
        fragmentStatTab.setArguments(args);
        return fragmentStatTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        bDebug = ((MyApp)mActivity.getApplication()).isDebug();

        return inflater.inflate(R.layout.fragment_stat_tab, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance across configuration changes, so fields such as mCurrentTag keep
        // their values.
        setRetainInstance(true);

        //ViewPager related
        ViewPager vp = mActivity.findViewById(R.id.stat_viewpager);
        // Uses the child fragment manager, so the page fragments belong to this fragment.
        statPagerAdapter = new MyStatPagerAdapter(mContext, this.getChildFragmentManager());
        vp.setAdapter(statPagerAdapter);

        //TabLayout related
        TabLayout tabs = mActivity.findViewById(R.id.stat_tab);
        // The TabLayout's first child is cast to LinearLayout to reach the row of tab views. A 1x1
        // grey drawable with 15 px padding then draws a thin divider between tabs.
        LinearLayout linearLayout = (LinearLayout) tabs.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.AnalysisGrey));
        drawable.setSize(1, 1);
        linearLayout.setDividerDrawable(drawable);
        linearLayout.setDividerPadding(15);
        tabs.setupWithViewPager(vp);
        // Tags are set after setupWithViewPager, which creates the tabs from the adapter; tab i
        // gets TAB_TAG[i], so the adapter must not yield more than four pages.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if(tab != null) {
                tab.setTag(TAB_TAG[i]);
            }
        }
        // Shows the page of the tag from the arguments, the one loadData reloads.
        vp.setCurrentItem(Arrays.asList(TAB_TAG).indexOf(mCurrentTag));

        tabs.setTabMode(TabLayout.MODE_FIXED);
        // Only selection updates mCurrentTag; unselect and reselect do nothing.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    mCurrentTag = (String) tab.getTag();
                    if (bDebug) Log.d(TAG, "onTabSelected:" + mCurrentTag);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps mCurrentTag to its page index and asks the adapter for the fragment registered there.
     * That page must already exist and be a FragmentStat; its Boolean result is unboxed to
     * boolean.
     */
    boolean loadData() {
        int currentTabID = Arrays.asList(TAB_TAG).indexOf(mCurrentTag);
        Fragment fragment = statPagerAdapter.getRegisteredFragment(currentTabID);
        return ((FragmentStat) fragment).loadData();
    }
}
