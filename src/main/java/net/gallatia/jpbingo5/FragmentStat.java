/*
 * Shows one downloaded chart image in a pull-to-refresh screen, with a banner ad beneath it. The
 * tab key arrives in the arguments bundle from newInstance. The app-wide debug flag and language
 * come from the MyApp application object when the view is created. onActivityCreated wires the
 * refresh gesture and calls loadData, which either starts a DownloadImagesTask for a URL built
 * from the tab key and language, or shows a no-connection dialog. Only one download task is held
 * in imagesTask, and the AdView follows the fragment's pause, resume and destroy calls.
 */
package net.gallatia.jpbingo5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FragmentStat extends Fragment {

    private static final String TAG = FragmentStat.class.getName();

    /**
     * Set in onAttach and cleared in onDetach, so the posted banner runnable checks it for null
     * before loadBanner uses it.
     */
    private Activity mActivity;
    private View mView;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AdView adView;
    /**
     * The current chart download; CancelExistingTask cancels and clears it only while its status
     * is not FINISHED.
     */
    private DownloadImagesTask imagesTask;

    /**
     * Tab key from the "tab" argument, inserted into the chart file name by loadData.
     */
    private String mTab;
    /**
     * Language code from MyApp, matched case-insensitively in loadData; it must be set before
     * loadData runs.
     */
    private String sLang;

    private FrameLayout adContainerView;

    private boolean bDebug;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is stored rather than the passed context, because later code casts
        // mActivity.getApplication() to MyApp.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Puts the tab key in the arguments bundle so a fragment the fragment manager recreates with
     * the no-argument constructor still gets it.
     */
    public static FragmentStat newInstance(String tab) {
        FragmentStat fragmentStat = new FragmentStat();
        Bundle args = new Bundle();
        args.putString("tab", tab);
        fragmentStat.setArguments(args);
        return fragmentStat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTab = getArguments().getString("tab");

            // getBoolean gives false when the key is absent; onCreateView replaces the value with
            // the application-wide flag either way.
            bDebug = getArguments().getBoolean("bDebug");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Relies on mActivity from onAttach; sLang is set here, which comes before loadData in
        // onActivityCreated.
        bDebug = ((MyApp)mActivity.getApplication()).isDebug();
        sLang = ((MyApp)mActivity.getApplication()).rtnLanguage();
        if (bDebug) Log.d(TAG, "Lang:" + sLang);
        mView = inflater.inflate(R.layout.fragment_stat, container, false);
        return mView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mView is the layout inflated in onCreateView, so these lookups need onCreateView to have
        // run first.
        mProgressBar = mView.findViewById(R.id.progressBar);
        mProgressBar.setMax(100);
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBarColor), PorterDuff.Mode.MULTIPLY);

        mSwipeRefreshLayout = mView.findViewById(R.id.historyRefreshlayout);
        // A pull reloads, shows the refresh-done toast and stops the spinner at once; none of
        // these wait for the download, which runs asynchronously.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                makeToast(getResources().getString(R.string.msg_refreshdone));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Initial chart load, run on every activity creation.
        loadData();

        if (mView != null) {
            adContainerView = mView.findViewById(R.id.ad_view_container);
            // Load the banner once the container has been laid out.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) loadBanner();
                }
            });
        }
    }

    /**
     * Destroys any previous AdView, creates a new one tied to mActivity, and empties the container
     * before adding it, so the container holds one banner. The size from MyApp is set before
     * loadAd, as the Mobile Ads SDK requires.
     */
    private void loadBanner() {
        if (adView != null) adView.destroy();
        adView = new AdView(mActivity);
        adView.setAdUnitId(getString(R.string.AdMob_unit_ID));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = ((MyApp)mActivity.getApplication()).getAdSize();
        if (bDebug) Log.d(TAG, "AdMob-adSize:" + adSize);

        adView.setAdSize(adSize);

        // The listener only logs in debug mode; a failed load leaves the empty banner in place and
        // does not retry.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (bDebug) Log.d(TAG, "loadBanner:onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (bDebug) Log.d(TAG, "loadBanner:onAdFailedToLoad:" + errorCode);
            }

        });
        adView.loadAd(adRequest);

    }

    /**
     * Returns whether MyApp reported a network, so true means a download was started, not that it
     * succeeded. Example: sLang "en" and mTab "20" select the URL ending in chart20_EN.png; any
     * other code, such as "JP" or "FR", falls through to the _JP file.
     */
    Boolean loadData(){
        //Check network status first
        MyApp myApp = (MyApp)mActivity.getApplication();
        Boolean bConn = myApp.isNetworkAvailable();
        if (bConn) {
            //Language decision
            if (sLang.equalsIgnoreCase("TW")) {
                loadChart("https://charts.example/android/jpbingo5/xml/chart"+mTab+"_TW.png");
            } else if (sLang.equalsIgnoreCase("EN")) {
                loadChart("https://charts.example/android/jpbingo5/xml/chart"+mTab+"_EN.png");
            } else if (sLang.equalsIgnoreCase("CN")) {
                loadChart("https://charts.example/android/jpbingo5/xml/chart"+mTab+"_CN.png");
            } else { //for JP and all other languages
                loadChart("https://charts.example/android/jpbingo5/xml/chart"+mTab+"_JP.png");
            }
        } else {
            // The dialog is built on mActivity; an exception while showing it is logged, not
            // thrown, so loadData still returns false.
            try {
                AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);
                adb.setTitle(R.string.error_title);
                adb.setMessage(getString(R.string.err_no_internet));
                adb.setIcon(R.drawable.ic_error);
                adb.setCancelable(false);
                adb.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                adb.create().show();
            } catch (Exception e) {
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }

        return bConn;
    }

    /**
     * Tags the image view with its URL, cancels any unfinished earlier task so only the newest one
     * is referenced, then starts a task with the view, progress bar and activity.
     */
    private void loadChart(String url) {

        TouchImageView img = mView.findViewById(R.id.imgStatChart);
        img.setTag(url);
        CancelExistingTask();
        imagesTask = new DownloadImagesTask(img, mProgressBar, mActivity);

        // Starts the AsyncTask that downloads the chart image
        imagesTask.execute(url);
    }

    private void makeToast(String message){
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Frees the banner and stops an unfinished download when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            if (bDebug) Log.d(TAG, "AdMob:destroy");
        }
        CancelExistingTask();
    }

    /**
     * cancel(true) allows the worker thread to be interrupted. The reference is cleared only in
     * this branch, so a finished task stays referenced until the next one replaces it.
     */
    private void CancelExistingTask(){
        if (imagesTask != null && imagesTask.getStatus() != AsyncTask.Status.FINISHED) {
            // There's already an existing AsyncTask cancel it
            if (bDebug) Log.d(TAG, "GetXMLFile:Cancel called");
            imagesTask.cancel(true);
            imagesTask = null;
        }
    }

    @Override
    public void onPause() {
        // Pauses the ad before super.onPause(), while onResume resumes it after super.onResume().
        if (adView != null) {
            adView.pause();
            if (bDebug) Log.d(TAG, "AdMob:pause");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
            if (bDebug) Log.d(TAG, "AdMob:resume");
        }
    }

}
