/*
 * Shows odd/even draw statistics in a table built row by row from an XML feed, with a banner ad
 * below. onActivityCreated sets up pull-to-refresh, the progress bar and ball colours, then calls
 * loadData. loadData cancels any running GetXMLTask and starts a new one, which parses the feed
 * off the main thread and hands the list to DisplayStat to build the rows. The task reaches the
 * fragment and progress bar only through weak references. mActivity is set in onAttach and cleared
 * in onDetach, so delayed work checks it before use.
 */
package net.gallatia.jpbingo5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

import org.xml.sax.InputSource;

public class FragmentAnalysisOddEven extends Fragment  {
    public static final String TAG = FragmentAnalysisOddEven.class.getName();
    /**
     * Read from MyApp in onCreateView; gates the debug logs of this class, including the one
     * inside the task.
     */
    private boolean bDebug;
    /**
     * Colour ints resolved once in onCreateView and reused for every generated row and label.
     */
    private int iBackgroundColor, iTextColor, iGreyBackgroundColor;
    private View mView;
    private Activity mActivity;
    private ProgressBar mProgressBar;
    /**
     * The one fetch allowed in flight; loadData and onDestroy go through CancelExistingTask before
     * replacing or abandoning it.
     */
    private GetXMLTask task;
    private TableLayout oddevenTL;
    private BallColor ballcolor = new BallColor();
    /**
     * Container passed to onCreateView, kept so createTextView can inflate labels with matching
     * layout params without attaching them.
     */
    private ViewGroup parent;
    private AdView adView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here and nulled in onDetach; onCreateView, loadData and the ad code all
        // dereference it, so they must run while the fragment is attached.
        mActivity = getActivity();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
    static FragmentAnalysisOddEven newInstance() {
        return new FragmentAnalysisOddEven();
    }
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        // MyApp supplies the debug flag here, and the network check and ad size later.
        MyApp myApp = (MyApp) mActivity.getApplication();
        bDebug = myApp.isDebug();
        //Colors
        Resources resources = getResources();
        iBackgroundColor = resources.getColor(R.color.backgroundColor);
        iTextColor = resources.getColor(R.color.textColor);
        iGreyBackgroundColor = resources.getColor(R.color.AnalysisGrey);
        // attachToRoot is false because the fragment manager adds the returned view itself.
        mView = inflater.inflate(R.layout.fragment_analysis_oddeven, parent, false);
        this.parent = parent;
        return mView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshLayout = mView.findViewById(R.id.historyRefreshlayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reloads in place; the swipe spinner is cleared straight away, while the
                        // progress bar shown by the task tracks the actual download.
                        loadData();
                        makeToast(getResources().getString(R.string.msg_refreshdone));
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
        //Get View
        mProgressBar = mView.findViewById(R.id.progressBar);
        mProgressBar.setMax(100);
        Resources resources = getResources();
        // Tints the indeterminate spinner with the app's progress colour; MULTIPLY keeps the
        // drawable's alpha.
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                resources.getColor(R.color.progressBarColor),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        // Called before the first fetch starts, so init has run by the time DisplayStat asks
        // rtnBallColor for ball images.
        ballcolor.init();
        // The first loadData runs before oddevenTL is looked up, so it finds the table null and
        // skips clearing. The results still land in the table, because onPostExecute runs on the
        // main thread only after this method has returned.
        loadData();
        oddevenTL = mView.findViewById(R.id.oddevenTable);
        if (mView != null) {
            adContainerView = mView.findViewById(R.id.ad_view_container);
            //Load the ad once the container has been laid out
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    // The posted runnable can run after the fragment detaches, so mActivity is
                    // checked before building the banner.
                    if (mActivity != null) loadBanner();
                }
            });
        }
    }
    /**
     * Returns true when the network is up and a new fetch has started, and false when the
     * no-internet dialog is shown instead. The table is emptied first, so refreshed rows replace
     * the old ones rather than append to them.
     */
    boolean loadData() {
        boolean result = false;
        //Check network
        MyApp myApp = (MyApp) mActivity.getApplication();
        if (myApp.isNetworkAvailable()) {
            result = true;
            //Clear existing views
            if (oddevenTL != null) {
                oddevenTL.removeAllViews();
                if (bDebug) Log.d(TAG, "Clear statTL views");
            }
            // Cancelling first keeps two tasks from both appending rows to the same table.
            CancelExistingTask();
            task = new GetXMLTask(mProgressBar, FragmentAnalysisOddEven.this);
            // The task reads only params[0], the feed URL.
            task.execute("https://apps.example/android/jpbingo5/xml/oddeven_100.xml");
        } else {
            // A failure to build or show the dialog is only logged, and loadData still returns
            // false.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.error_title);
                builder.setMessage(getString(R.string.err_no_internet));
                builder.setIcon(R.drawable.ic_error);
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } catch (Exception ex) {
                Log.e(TAG, "Show Dialog: " + ex.getMessage());
            }
        }
        return result;
    }
    /**
     * Each entry adds five rows in this order: the ball combination, then draw proportion, draw
     * frequency, actual draw frequency and last occurrence.
     */
    private void DisplayStat(List<OddEvenData> xList) {
        for (OddEvenData xData : xList) {
            addBallCombination(oddevenTL, xData.getComb());
            addCombinationValues(oddevenTL, getString(R.string.lblOddEvenDrawProp), xData.getStatProp());
            addCombinationValues(oddevenTL, getString(R.string.lblOddEvenDrawFreq), xData.getStatDraws());
            addCombinationValues(oddevenTL, getString(R.string.lblOddEvenDrawActualFreq), xData.getActualDraws());
            addCombinationValues(oddevenTL, getString(R.string.lblOddEvenLastOccur), xData.getLastOccur());
        }
    }
    @SuppressLint("InflateParams")
    private void addCombinationValues(TableLayout tl, String label, String value) {
        // Builds a two-cell row, label then value; value must be non-null. The marker "-1" is
        // replaced by the OddEvenNeverDraw text, so "-1" shows that text while "12" shows "12".
        TableRow tr = new TableRow(mActivity);
        TableRow.LayoutParams trLayoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1);
        tr.addView(createTextView(label, iTextColor, iBackgroundColor));
        String DisplayNull;
        if (value.equals("-1")) {
            DisplayNull = getString(R.string.OddEvenNeverDraw);
            tr.addView(createTextView(DisplayNull, iTextColor, iBackgroundColor));
        } else {
            tr.addView(createTextView(value, iTextColor, iBackgroundColor));
        }
        tr.setLayoutParams(trLayoutParams);
        tl.addView(tr);
    }
    //Display ball combination
    @SuppressLint("InflateParams")
    private void addBallCombination(TableLayout tl, String comb) {
        // comb holds two counts split at the first '|', odd balls then even balls. For "3|2" the
        // row gets three balls labelled oddShortForm followed by two labelled evenShortForm, each
        // wrapped in its own LinearLayout so it can be centred with vertical margins. A count of 0
        // or less adds nothing, and a comb without '|' fails when temp[1] is read.
        final int TableMargin = (int) getResources().getDimension(R.dimen.AnalysisTableMargin);
        final int iBallWidth = (int) getResources().getDimension(R.dimen.AnalysisBallSize);
        final int iTextSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        //InflateTable
        TableRow trBallCombination = new TableRow(mActivity);
        // Limit 2 leaves any text after the first '|' in temp[1], where parseInt then rejects it.
        String[] temp = comb.split("\\|", 2);
        //addBalls if >0
        if (Integer.parseInt(temp[0]) > 0) {
            for (int i = 0; i < Integer.parseInt(temp[0]); i++) {
                LinearLayout smallLL = new LinearLayout(mActivity);
                TableRow.LayoutParams smallLLParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT
                );
                smallLLParams.gravity = Gravity.CENTER;
                smallLLParams.setMargins(0,TableMargin,0,TableMargin);
                smallLL.setLayoutParams(smallLLParams);
                //ImageView initialize
                ImageView ivBall = new ImageView(mActivity);
                // The odd ball uses the image rtnBallColor returns for "A" and "01", with the odd
                // short label drawn on it at BallFontSize.
                ivBall.setImageDrawable(
                        writeOnDrawable(ballcolor.rtnBallColor("A", "01"),
                        getString(R.string.oddShortForm), iTextSize));
                // Weight 0 keeps each ball at its natural size instead of stretching it across the
                // row.
                TableRow.LayoutParams ivParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 0);
                ivParams.setMargins(1, TableMargin, 5, TableMargin);
                ivParams.gravity = Gravity.CENTER_VERTICAL;
                ivBall.setLayoutParams(ivParams);
                //Set ImageView to adjust width height
                ivBall.setAdjustViewBounds(true);
                // With adjustViewBounds on, these caps keep the ball within AnalysisBallSize while
                // preserving its aspect ratio.
                ivBall.setMaxHeight(iBallWidth);
                ivBall.setMaxWidth(iBallWidth);
                smallLL.addView(ivBall);
                trBallCombination.addView(smallLL);
            }
        }
        //addBalls if >0
        if (Integer.parseInt(temp[1]) > 0) {
            for (int i = 0; i < Integer.parseInt(temp[1]); i++) {
                LinearLayout smallLL = new LinearLayout(mActivity);
                TableRow.LayoutParams smallLLParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT
                );
                smallLLParams.gravity = Gravity.CENTER;
                smallLLParams.setMargins(0,TableMargin,0,TableMargin);
                smallLL.setLayoutParams(smallLLParams);
                //ImageView initialize
                ImageView ivBall = new ImageView(mActivity);
                // Same layout as the odd loop; only the image arguments "A"/"26" and the
                // evenShortForm label differ.
                ivBall.setImageDrawable(
                        writeOnDrawable(ballcolor.rtnBallColor("A", "26"),
                                getString(R.string.evenShortForm), iTextSize));
                TableRow.LayoutParams ivParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 0);
                ivParams.setMargins(1, TableMargin, 5, TableMargin);
                ivParams.gravity = Gravity.CENTER_VERTICAL;
                ivBall.setLayoutParams(ivParams);
                //Set ImageView to adjust width height
                ivBall.setAdjustViewBounds(true);
                ivBall.setMaxHeight(iBallWidth);
                ivBall.setMaxWidth(iBallWidth);
                smallLL.addView(ivBall);
                trBallCombination.addView(smallLL);
            }
        }
        //setBackground
        trBallCombination.setBackgroundColor(iGreyBackgroundColor);
        //tr layout
        TableRow.LayoutParams trLayoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT, 0);
        trLayoutParams.setMargins(1, TableMargin, 5, TableMargin);
        trBallCombination.setLayoutParams(trLayoutParams);
        tl.addView(trBallCombination);
    }
    private TextView createTextView(String value, int iTextColor, int iBackgroundColor) {
        // Inflates label_small against parent without attaching it, then overrides colour,
        // typeface, padding and layout. MATCH_PARENT with weight 1 lets the label and value cells
        // share the row width evenly.
        final int TableMargin = (int) getResources().getDimension(R.dimen.AnalysisTableMargin);
        @SuppressLint("InflateParams") TextView textView = (TextView) getLayoutInflater().inflate(R.layout.label_small, parent, false);
        textView.setText(value);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(iTextColor);
        textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textView.setPadding(0, 0, 0, 0);
        textView.setBackgroundColor(iBackgroundColor);
        TableRow.LayoutParams tvParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT, 1);
        tvParams.setMargins(1, TableMargin, 1, TableMargin);
        tvParams.span = 4;
        textView.setLayoutParams(tvParams);
        return textView;
    }
    private BitmapDrawable writeOnDrawable(int drawableId, String text, int iTextSize){
        // decodeResource yields an immutable bitmap, so a mutable ARGB_8888 copy is made for the
        // Canvas to draw on.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
        //Draw text
        int width = bm.getWidth();
        int height = bm.getHeight();
        // A negative size falls back to half the shorter side; an 80×60 bitmap gives 30.
        if (iTextSize < 0) {
            iTextSize = Math.min(width, height)/2;
        }
        paint.setTextSize(iTextSize);
        Canvas canvas = new Canvas(bm);
        // CENTER alignment centres the text on x = width/2. Subtracting half of (descent + ascent)
        // moves the baseline so the glyphs sit centred vertically. With ascent −30 and descent 8
        // that half is −11, so on a 60-pixel-high bitmap the baseline lands at 30 + 11 + 1 = 42.
        canvas.drawText(text, width/2.0f, height/2.0f - ((paint.descent() + paint.ascent()) / 2) + 1, paint);
        return new BitmapDrawable(getResources(), bm);
    }
    private void makeToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
    //Task
    private static class GetXMLTask extends AsyncTask<String, Integer, List<OddEvenData>> {
        //Add a private WeakReference
        private WeakReference<FragmentAnalysisOddEven> fragmentAnalysisOddEvenWeakReference;
        /**
         * Weak references let the fragment and progress bar be collected if they go away during
         * the download; onPreExecute and onPostExecute check get() for null before using them.
         */
        private WeakReference<ProgressBar> progressBarWeakReference;
        //Construct
        GetXMLTask(ProgressBar pb, FragmentAnalysisOddEven fragmentAnalysisOddEven) {
            this.fragmentAnalysisOddEvenWeakReference = new WeakReference<>(fragmentAnalysisOddEven);
            this.progressBarWeakReference = new WeakReference<>(pb);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the bar is visible for the whole
            // download.
            if (progressBarWeakReference.get() != null) progressBarWeakReference.get().setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(List<OddEvenData> result) {
            // Runs on the main thread only if the task was not cancelled; a null or empty list
            // produces the no-data toast instead of rows.
            if (progressBarWeakReference.get() != null) progressBarWeakReference.get().setVisibility(View.INVISIBLE);
            if (fragmentAnalysisOddEvenWeakReference.get() != null) {
                if (result != null && !result.isEmpty()) {
                    fragmentAnalysisOddEvenWeakReference.get().DisplayStat(result);
                } else {
                    //Make toast if no records found
                    fragmentAnalysisOddEvenWeakReference.get().makeToast(fragmentAnalysisOddEvenWeakReference.get().getResources().getString(R.string.msg_no_data_found));
                }
            }
        }
        @Override
        protected List<OddEvenData> doInBackground(String... params) {
            // Opens the URL stream and parses it with OddEvenReadXML on a background thread. A
            // failure before readXml returns is logged and leaves xList null, which onPostExecute
            // handles as no data.
            List<OddEvenData> xList = null;
            try {
                URL url = new URL(params[0]);
                InputSource inputSource = new InputSource(url.openStream());
                xList = OddEvenReadXML.readXml(inputSource);
                //If bDebug
                if (fragmentAnalysisOddEvenWeakReference.get().bDebug) Log.d(this.getClass().getName(), "doInBackground...");
            } catch (Exception e) {
                Log.e(this.getClass().getName(), "XMLError:XML Parsing Exception = " + e);
            }
            return xList;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //Destroy AdMob
        if (adView != null) {
            // Releases the banner; the fetch is also cancelled below, so no rows are built for a
            // destroyed fragment.
            adView.destroy();
            if (bDebug) {
                Log.d(TAG, "onDestroy:AdMob:destroy");
            }
        }
        CancelExistingTask();
    }
    //Kill existing XML pull
    private void CancelExistingTask() {
        // Only an unfinished task is cancelled. cancel(true) interrupts the background thread and
        // stops onPostExecute from running. A finished task stays in the field until loadData
        // replaces it.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            if (bDebug) Log.d(TAG, "GetXMLFile:Cancel called");
            task.cancel(true);
            task = null;
        }
    }
    //Ad units ---------------------------------------------------------------------------------
    private FrameLayout adContainerView;
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            // Pause and resume follow the fragment lifecycle, so the banner's work is paused while
            // the fragment is not resumed.
            adView.pause();
            if (bDebug) Log.d(TAG, "AdMob:pause");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
            if (bDebug) Log.d(TAG, "AdMob:resume");
        }
    }
    private void loadBanner() {
        // Any earlier banner is destroyed, and the container is cleared before the new one is
        // added, so the container holds at most one ad view.
        if (adView != null) adView.destroy();
        //Create the ad view and an ad request
        adView = new AdView(mActivity);
        adView.setAdUnitId(getString(R.string.AdMob_unit_ID));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdRequest adRequest =
                new AdRequest.Builder().build();
        MyApp myApp = (MyApp) mActivity.getApplication();
        // The size comes from MyApp and is set before loadAd is called.
        AdSize adSize = myApp.getAdSize();
        if (bDebug) Log.d(TAG, "AdMob-adSize:" + adSize);
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (bDebug) Log.d(TAG, "loadBanner:onAdLoaded");
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (bDebug) Log.d(TAG, "loadBanner:onAdFailedToLoad:" + i);
            }
        });
        adView.loadAd(adRequest);
    }
}
