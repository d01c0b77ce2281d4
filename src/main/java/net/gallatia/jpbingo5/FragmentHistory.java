/*
 * Fetches a draw-history XML file in a background task and builds a table with one row per draw.
 * Each row holds a label cell (draw number, localized date, ball set) and a 3x3 grid of
 * pre-rendered number balls with a FREE centre cell. onActivityCreated first renders 40 numbered
 * ball images for each set letter, then calls loadData. loadData clears the table and either
 * starts GetXMLTask or shows an offline dialog; swipe-to-refresh calls loadData again. The task
 * hands the parsed list back on the main thread, while a banner ad follows the fragment's pause,
 * resume and destroy callbacks, which also cancel any unfinished task.
 */
package net.gallatia.jpbingo5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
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
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.InputSource;

public class FragmentHistory extends Fragment {
    private final String TAG = FragmentHistory.class.getName();
    /**
     * Each set is rendered with balls numbered 1 through this value, so history numbers outside
     * that range have no image.
     */
    private static final int mTotalBall = 40;                          // 日本MINI賓果，總球數40

    /**
     * Grid row positions passed to ballAddRow, which uses them to choose which outer margin a row
     * gets.
     */
    private final static int TOPROW = 1;
    private final static int MIDROW = 2;
    private final static int BOTTOMROW = 3;

    /**
     * The index of a letter here is also its index into myBall, so a history ball set must match
     * one of these strings exactly, as indexOf is case-sensitive.
     */
    private String[] mySet = {"A", "B", "C", "D", "E", "F", "G", "H"};
    /**
     * One list per set letter, where position j-1 holds the drawable for ball number j; the lists
     * are filled in onActivityCreated before any history row is built.
     */
    private ArrayList<BitmapDrawable>[] myBall = new ArrayList[mySet.length];

    private boolean bDebug;
    private Activity mActivity;
    private View mView;
    private TableLayout historyTL;
    private ViewGroup parent;
    /**
     * Running row counter that drives alternating row backgrounds; it is set to 1 only in
     * onCreateView, so striping after a refresh continues from the previous count.
     */
    private int count;
    private int iBallSize;                              // MINI賓果開獎號碼球尺寸
    private int iRowMargin;                                // 列間距
    private int iBackgroundColor;                               // 球盤顏色
    private int iTextColor;                                     // 字體顏色
    private int iCurBallColor;                                  // 當期開出號碼底色

    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GetXMLTask task;
    private AdView adView;
    private FrameLayout adContainerView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached while attached and cleared in onDetach; the posted banner loader checks it for
        // null before running.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    static FragmentHistory newInstance() {
        return new FragmentHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Sizes and colours are read once here so that row building later needs no resource
        // lookups; this relies on onAttach having already set mActivity.
        bDebug = ((MyApp) mActivity.getApplication()).isDebug();
        iBallSize = (int) getResources().getDimension(R.dimen.HistoryBallSize);
        iRowMargin = (int) getResources().getDimension(R.dimen.rowMargin);
        iBackgroundColor = getResources().getColor(R.color.backgroundColor);
        iTextColor = getResources().getColor(R.color.textColor);
        iCurBallColor = getResources().getColor(R.color.curBallColor);

        if (bDebug)
            Log.d(TAG, "===================" + TAG + "==================================");

        if (bDebug)
            Log.d(TAG, " BallSize: " + this.iBallSize);

        count = 1;

        mView = inflater.inflate(R.layout.fragment_history, container, false);
        // Kept as the parent for inflating label layouts so their layout attributes resolve, while
        // attachToRoot stays false.
        parent = container;
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSwipeRefreshLayout = mView.findViewById(R.id.historyRefreshlayout);
        // loadData only starts the asynchronous fetch, so the toast and the stopped spinner appear
        // as soon as the request is launched, not when the rows arrive.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                makeToast(getResources().getString(R.string.msg_refreshdone));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Set the maximum value to 100
        mProgressBar = mView.findViewById(R.id.progressBar);
        mProgressBar.setMax(100);
        // Set the ProgressBar color
        mProgressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.progressBarColor),
                        PorterDuff.Mode.MULTIPLY);

        BallColor myColor = new BallColor();
        myColor.init();
        int textSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        // Init Bingo Ball List
        for (int i = 0; i < mySet.length; i++) {
            myBall[i] = new ArrayList<>();
            // Two-digit label example: j=7 gives "007", and dropping the length of "7" (1 char)
            // leaves "07"; j=40 gives "0040", and dropping 2 chars leaves "40".
            for (int j = 1; j <= mTotalBall; j++) {
                String No = "00" + j;
                No = No.substring(Integer.toString(j).length());
                // BallColor picks the ball image resource for this set and number, and
                // writeOnDrawable prints the label onto a mutable copy of it.
                myBall[i].add(writeOnDrawable(myColor.rtnBallColor(mySet[i], No), No, textSize));
            }
        }
        // Init Finished
        loadData();
        if (mView != null) {
            adContainerView = mView.findViewById(R.id.ad_view_container);
            // Load the banner once the container has been laid out
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) loadBanner();
                }
            });

        }
    }

    private void loadBanner() {
        // Any earlier banner is destroyed before a new one replaces it in the container.
        if (adView != null) adView.destroy();
        // Create an ad request.
        adView = new AdView(mActivity);
        adView.setAdUnitId(getString(R.string.AdMob_unit_ID));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get Ad Size
        AdSize adSize = ((MyApp) mActivity.getApplication()).getAdSize();
        if (bDebug)
            Log.d(TAG, "AdMob-adSize:" + adSize);
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    // 抓歷史XML
    public boolean loadData() {
        // Old rows are removed first, so when offline the table stays empty behind the dialog.
        historyTL = mView.findViewById(R.id.historyTable);
        historyTL.removeAllViews();
        boolean isOnline = ((MyApp) mActivity.getApplication()).isNetworkAvailable();
        if (isOnline) {
            if (bDebug)
                Log.v(TAG, "WithInternet");
            // An unfinished earlier fetch is cancelled so that two tasks never append rows to the
            // same table.
            CancelExistingTask();
            task = new GetXMLTask(mProgressBar, this);
            task.execute("https://history.example/android/jpbingo5/xml/history100.xml");
        } else {
            // Failures while building or showing the dialog are swallowed and logged only in debug
            // mode.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.error_title);
                builder.setMessage(getString(R.string.err_no_internet));
                builder.setIcon(R.drawable.ic_error);
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (Exception e) {
                if (bDebug)
                    Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
        // Reports only whether a network was available, not whether any data was loaded.
        return isOnline;
    }

    // Get XML File
    private static class GetXMLTask extends AsyncTask<String, Integer, List<HistoryData>> {

        private WeakReference<ProgressBar> progressBarWeakReference;
        private WeakReference<FragmentHistory> fragmentHistoryWeakReference;

        GetXMLTask(ProgressBar progressBar, FragmentHistory fragmentHistory) {

            fragmentHistoryWeakReference = new WeakReference<>(fragmentHistory);
            progressBarWeakReference = new WeakReference<>(progressBar);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressBarWeakReference.get() != null) {
                progressBarWeakReference.get().setVisibility(View.VISIBLE); // 執行動畫
            }

        }

        @Override
        protected void onPostExecute(List<HistoryData> list) {
            super.onPostExecute(list);

            if (progressBarWeakReference.get() != null) {
                progressBarWeakReference.get().setVisibility(View.INVISIBLE); // 隱藏動畫
            }

            if (fragmentHistoryWeakReference.get() != null) {
                final FragmentHistory fragmentHistory = fragmentHistoryWeakReference.get();

                // A null list (any fetch or parse failure) and an empty list both end in the same
                // no-data toast.
                if (list == null || list.isEmpty()) {
                    String Info = fragmentHistory.getResources().getString(R.string.msg_no_data_found);
                    fragmentHistory.makeToast(Info);
                } else {
                    fragmentHistory.DisplayHistory(list);
                }
            }
        }

        @Override
        protected List<HistoryData> doInBackground(String... params) {
            List<HistoryData> return_list = null;
            // Any exception from URL building, opening the stream or parsing is logged and turned
            // into a null result.
            try {
                URL myURL = new URL(params[0]);
                return_list = HistoryReadXML.readXml(new InputSource(myURL.openStream()));
            } catch (Exception e) {
                Log.e(this.getClass().getName(), "XML Parsing Exception = " + e);
            }

            return return_list;
        }
    }

    // 顯示歷史開獎號碼
    private void DisplayHistory(List<HistoryData> list) {
        // Rows are appended in list order, below any rows already present.
        for (HistoryData i : list)
            historyAddRow(i, historyTL);
    }

    // 新增一列資料
    private void historyAddRow(HistoryData history, TableLayout historyTable) {
        String str = "";

        TableRow dataRow = new TableRow(mActivity);
        // The first row (count 1) gets the plain background and every even-numbered row gets the
        // alternate colour.
        if (count % 2 == 0) {
            dataRow.setBackgroundResource(R.color.rowAltColor);
        } else {
            dataRow.setBackgroundResource(R.color.backgroundColor);
        }

        TableLayout.LayoutParams tableRowParam = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParam.setMargins(0, iRowMargin, 0, iRowMargin);
        dataRow.setLayoutParams(tableRowParam);

        // Zero width plus weight lets the row split space by weight: 0.4 here for the label and
        // 0.6 for the ball grid in createBallMatrix.
        TableRow.LayoutParams tableCellParam = new TableRow.LayoutParams(
                0, TableRow.LayoutParams.MATCH_PARENT);
        tableCellParam.gravity = Gravity.CENTER;
        tableCellParam.weight = 0.4f;

        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.label_small, this.parent, false);
        str = getString(R.string.hist_draw);
        // The date argument is null if rtnLocaleDateString could not parse the draw date.
        str = String.format(str, history.getDrawNo(), rtnLocaleDateString(history.getDrawDate()), history.getBallSet());
        tv.setText(str);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(tableCellParam);
        tv.setTextColor(iTextColor);
        dataRow.addView(tv);

        count++;

        // MINI賓果開獎號碼球
        createBallMatrix(dataRow, history);
        historyTable.addView(dataRow);
    }

    // 新增3列球組，由上至下: toprow, midrow, bottomrow
    // Create MINI-賓果開獎號碼球
    private void createBallMatrix(TableRow dataRow, HistoryData history) {
        // A nested table fills the row's ball cell, with all columns stretched so the three balls
        // share its width equally.
        TableLayout ball_tl = new TableLayout(mActivity);
        TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(
                0, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParam.weight = 0.6f;
        layoutParam.gravity = Gravity.CENTER;
        layoutParam.setMargins(iRowMargin, iRowMargin, iRowMargin, iRowMargin);
        ball_tl.setBackgroundColor(iBackgroundColor);
        ball_tl.setLayoutParams(layoutParam);
        ball_tl.setGravity(Gravity.CENTER);
        ball_tl.setStretchAllColumns(true);

        // Layout: numbers 1-3 on the top row, 4, FREE and 5 in the middle, and 6-8 on the bottom.
        String ballSet = history.getBallSet();
        // 第1列
        ballAddRow(ball_tl, ballSet, history.getNo1(), history.getNo2(), history.getNo3(), TOPROW);

        // 第2列
        ballAddRow(ball_tl, ballSet, history.getNo4(), "FREE", history.getNo5(), MIDROW);

        // 第3列
        ballAddRow(ball_tl, ballSet, history.getNo6(), history.getNo7(), history.getNo8(), BOTTOMROW);

        dataRow.addView(ball_tl);
    }

    // 附加球到Ball_tl
    private void ballAddRow(TableLayout ball_tl, String ballSet, String No1, String No2, String No3, int iLocation) {
        TableRow br = new TableRow(mActivity);
        TableLayout.LayoutParams tableRowParam = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        br.setLayoutParams(tableRowParam);

        int topMargin = 0;      // Row Margin, Top Row & Bottom Row Only
        int bottomMargin = 0;   // Row Margin, Top Row & Bottom Row Only

        // The top row gets a bottom margin and the bottom row a top margin, which puts one
        // iRowMargin gap between each pair of rows without padding the grid's outer edges.
        switch (iLocation) {
            case TOPROW: {
                bottomMargin = iRowMargin;
                break;
            }
            case MIDROW: {
                break;
            }
            case BOTTOMROW: {
                topMargin = iRowMargin;
                break;
            }
        }
        br.addView(rtnBallFromDrawable(No1, ballSet, 0, 0, topMargin, bottomMargin));
        // Only the middle row passes the literal FREE, which is drawn as a bold text label instead
        // of a ball image.
        if (No2.equalsIgnoreCase("FREE")) { // FREE
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.label_medium, parent, false);
            tv.setText(No2);
            tv.setBackgroundColor(iBackgroundColor);
            tv.setTextColor(iTextColor);
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            tv.setGravity(Gravity.CENTER);
            TableRow.LayoutParams tableCellParam = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);
            tableCellParam.gravity = Gravity.CENTER;
            tableCellParam.setMargins(0, topMargin, 0, bottomMargin);
            tv.setLayoutParams(tableCellParam);
            br.addView(tv);
        } else {
            // Start and end margins on the centre ball separate the three columns horizontally.
            br.addView(rtnBallFromDrawable(No2, ballSet, iRowMargin, iRowMargin, topMargin, bottomMargin));
        }
        br.addView(rtnBallFromDrawable(No3, ballSet, 0, 0, topMargin, bottomMargin));
        ball_tl.addView(br);
    }

    // 用XML Drawable產生球
    public LinearLayout rtnBallFromDrawable(String No, String ballSet,
                                            int start, int end, int top, int bottom) {

        LinearLayout ll = new LinearLayout(mActivity);
        int pad = (int) getResources().getDimension(R.dimen.HistoryBallPadding);
        TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(start, top, end, bottom);
        ll.setLayoutParams(layoutParam);
        ll.setBackgroundColor(iCurBallColor);

        // A ball set not in mySet gives -1 here, and the array access on the next use throws.
        int numberPosition = Arrays.asList(this.mySet).indexOf(ballSet);
        // Labels were zero-padded, so "07" parses to 7 and maps to index 6; a non-numeric value
        // throws NumberFormatException.
        int drawNumber = Integer.parseInt(No) - 1;

        ImageView iv = new ImageView(mActivity);
        iv.setImageDrawable(myBall[numberPosition].get(drawNumber));
        LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam2.gravity = Gravity.CENTER;
        // With adjustViewBounds, the max height and width cap the ball at iBallSize while keeping
        // its aspect ratio.
        iv.setAdjustViewBounds(true);
        iv.setMaxHeight(iBallSize);
        iv.setMaxWidth(iBallSize);
        iv.setLayoutParams(layoutParam2);
        ll.addView(iv);
        ll.setPadding(0, pad, 0, pad);
        return ll;
    }

    // 日期要符合APP語系
    private String rtnLocaleDateString(String iniDate) {
        // Expects year-month-day input; on a parse failure the stack trace is printed and null is
        // returned.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date mDate;
        String drawDateLocale = null;
        try {
            mDate = inputFormat.parse(iniDate);
            Calendar drawCal = Calendar.getInstance();
            drawCal.setTime(mDate);
            int year = drawCal.get(Calendar.YEAR);
            // Calendar months are zero-based, so 1 is added to get the month number shown to the
            // user.
            int month = drawCal.get(Calendar.MONTH) + 1;
            int day = drawCal.get(Calendar.DAY_OF_MONTH);
            // The localized format string receives year, month and day in that order.
            drawDateLocale = getString(R.string.hist_datestr);
            drawDateLocale = String.format(drawDateLocale, year, month, day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return drawDateLocale;
    }

    public void makeToast(String Info) {
        Toast.makeText(mActivity, Info, Toast.LENGTH_SHORT).show();
    }

    // 使用者自訂NumberXY Maker
    // Write on MarkBM
    public BitmapDrawable writeOnDrawable(int drawableId, String text, int textsize) {
        // Decoded resource bitmaps are immutable, so a mutable ARGB_8888 copy is made for the
        // Canvas to draw on.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        // 使用者自訂NumberXY Start
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0);
        // 使用者自訂NumberXY End
        int bm_width = bm.getWidth();
        int bm_height = bm.getHeight();

        // A negative size falls back to half the smaller side, for example 40 for a 100x80 bitmap.
        if (textsize < 0)
            textsize = Math.min(bm_width, bm_height) / 2;
        paint.setTextSize(textsize);

        Canvas canvas = new Canvas(bm);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the glyphs; with ascent -30 and descent 8 the baseline sits 11 pixels below
        // the midpoint, plus 0.5.
        canvas.drawText(text, ((float) bm_width) / 2 - 0.5f, ((float) bm_height) / 2 - (paint.descent() + paint.ascent()) / 2 + 0.5f, paint);

        return new BitmapDrawable(getResources(), bm);
    }

    // Called when leaving the activity
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner and stops any pending download so that neither outlives the
        // fragment.
        if (adView != null) {
            adView.destroy();
            if (bDebug)
                Log.d(TAG, "AdMob:destroy");
        }
        CancelExistingTask();
    }

    /**
     * Cancel the running XML task
     */
    public void CancelExistingTask() {
        // Only an unfinished task is cancelled; cancel(true) may interrupt the download, and
        // AsyncTask then skips onPostExecute, so no rows or toast follow.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            // Cancel reload query if exists
            if (bDebug)
                Log.d(TAG, "GetXMLFile:Cancel called");
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // The banner is paused before the superclass call, while the fragment is still fully set
        // up.
        if (adView != null) {
            adView.pause();
            if (bDebug)
                Log.d(TAG, "AdMob:pause");
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        // The banner resumes only after the superclass has restored the fragment's resumed state.
        super.onResume();
        if (adView != null) {
            adView.resume();
            if (bDebug)
                Log.d(TAG, "AdMob:resume");
        }
    }
}
