/*
 * Hosts two analysis pages, hot/cool and odd/even, in a ViewPager with fixed tabs, and tracks
 * which page is showing. The starting tag comes through the arguments from newInstance.
 * onActivityCreated builds the pager and tags each tab, the tab listener keeps mCurrentTag up to
 * date, and loadData forwards a reload to the child fragment for that tag. TAB_TAG order must
 * match the adapter's page order, because tags, tabs and pages are matched by index.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

public class FragmentAnalysisTab extends Fragment {
    public static final String TAG = FragmentAnalysisTab.class.getName();
    //Tag strings
    private static final String TAB_1 = "hotcool", TAB_2 = "oddeven";
    /**
     * A tag's position in this array is its page index; the initial page and loadData both map
     * tags through indexOf.
     */
    private static final String[] TAB_TAG = {TAB_1, TAB_2};
    //Currently selected tab
    private String mCurrentTag;
    //Context
    private Context mContext;
    //Values
    private boolean bDebug;
    private Activity mActivity;
    //adapter
    private MyAnalysisPagerAdapter analysisPagerAdapter;

    @SuppressWarnings("deprecation")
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
     * Stores the tag under "currentTag", the key onAttach and onCreate read back; as a fragment
     * argument it survives recreation of the fragment.
     */
    static FragmentAnalysisTab newInstance(String currentTag) {
        FragmentAnalysisTab fragmentAnalysisTab = new FragmentAnalysisTab();
        //Set args
        Bundle args = new Bundle();
        args.putString("currentTag", currentTag);
        fragmentAnalysisTab.setArguments(args);
        return fragmentAnalysisTab;
    }
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        MyApp myApp = (MyApp) mActivity.getApplication();
        bDebug = myApp.isDebug();
        return inflater.inflate(R.layout.fragment_analysis_tab, parent, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retained instance keeps mCurrentTag and the adapter across configuration changes.
        setRetainInstance(true);
        //Tab layout
        ViewPager vp = mActivity.findViewById(R.id.analysis_viewpager);
        analysisPagerAdapter = new MyAnalysisPagerAdapter(mContext, getChildFragmentManager());
        vp.setAdapter(analysisPagerAdapter);
        TabLayout tl = mActivity.findViewById(R.id.analysis_tab);
        // The TabLayout's first child is the strip holding the tab views. The 1×1 grey drawable
        // becomes a thin divider between tabs, inset 20 pixels.
        LinearLayout linearLayout = (LinearLayout) tl.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.AnalysisGrey));
        drawable.setSize(1, 1);
        linearLayout.setDividerDrawable(drawable);
        linearLayout.setDividerPadding(20);
        tl.setupWithViewPager(vp);
        // setupWithViewPager creates the tabs from the adapter, so tags can only be set after it;
        // a tab beyond TAB_TAG's length stays untagged.
        for (int i = 0; i < TAB_TAG.length; i++) {
            TabLayout.Tab tab = tl.getTabAt(i);
            if (tab != null) tab.setTag(TAB_TAG[i]);
        }
        // Shows the page of the tag from the arguments, the one loadData reloads.
        vp.setCurrentItem(Arrays.asList(TAB_TAG).indexOf(mCurrentTag));
        tl.setTabMode(TabLayout.MODE_FIXED);
        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps mCurrentTag on the visible page, so loadData reloads the page the user is
                // looking at.
                mCurrentTag = (String) tab.getTag();
                if (bDebug) Log.d(TAG, "onTabSelected:" + mCurrentTag);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }
    boolean loadData(){
        boolean result = false;
        // getRegisteredFragment returns the child for the tag's page index, and each case casts it
        // to that page's class. A tag matching neither case returns false.
        Fragment fragment = analysisPagerAdapter.getRegisteredFragment(Arrays.asList(TAB_TAG).indexOf(mCurrentTag));
        switch (mCurrentTag) {
            case TAB_1:
                result = ((FragmentAnalysisHotCool) fragment).loadData();
                if (bDebug) Log.d(TAG, "Reloading HotCool");
                break;
            case TAB_2:
                result = ((FragmentAnalysisOddEven) fragment).loadData();
                if (bDebug) Log.d(TAG, "Reloading OddEven");
                break;
        }
        return result;
    }
}
