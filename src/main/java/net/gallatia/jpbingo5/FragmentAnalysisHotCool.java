/*
 * Downloads a hot/cold statistics XML for balls 01 to 40, parses it off the main thread and fills
 * a table with one numbered ball image per entry, its drawn and undrawn counts and their averages;
 * it also hosts a banner ad. onCreateView inflates the layout. onActivityCreated then wires the
 * pull-to-refresh, builds the ball images, finds the table, calls loadData and posts the banner
 * load. loadData clears the table, cancels any earlier GetXMLTask and starts a new one, whose
 * onPostExecute hands the parsed list to DisplayStat or shows a toast. DisplayStat indexes myBall,
 * so the images must exist before any download finishes.
 */
package net.gallatia.jpbingo5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.InputSource;

public class FragmentAnalysisHotCool extends Fragment
{

    @SuppressWarnings("unused")
    public final static String TAG=FragmentAnalysisHotCool.class.getName();

    /**
     * Set from getActivity() in onAttach and cleared in onDetach; the posted banner Runnable
     * checks it for null because it can run after the fragment has been detached.
     */
    private Activity mActivity;

    /**
     * Upper bound of ball numbers; it sizes the myBall list, the per-entry arrays in DisplayStat
     * and the divisor of both averages.
     */
    private final static int mTotalBall=40; // 這個抽獎的獎號由01~40(表現時需要2碼)
    private BallColor ballcolor=new BallColor();
    /**
     * Index i-1 holds the image for ball number i, so ball "05" is at index 4.
     */
    private ArrayList<BitmapDrawable> myBall=new ArrayList<BitmapDrawable>();
    private ProgressBar mProgressBar;
    private TableLayout statTL;
    /**
     * The download currently in flight, if any; CancelExistingTask reads and clears it.
     */
    private GetXMLTask task;
    private View mView;
    private boolean bDebug;  // debug用
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private AdView adView;  // adMob
    private FrameLayout adContainerView;
    /**
     * The container passed to onCreateView, used only as the inflate root for the small labels, so
     * their layout params resolve without attaching them to it.
     */
    private ViewGroup parent;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mActivity=getActivity();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        mActivity=null;
    }

    static FragmentAnalysisHotCool newInstance()
    {
        return new FragmentAnalysisHotCool();
    }

    @Override
    @SuppressLint("InlinedApi")
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // 由MyApp取得debug的flag
        bDebug=((MyApp) mActivity.getApplication()).isDebug();

        // Inflated with attachToRoot false; the framework adds the returned view to the container
        // itself.
        parent=container; // save parent
        mView=inflater.inflate(R.layout.fragment_analysis_hotcool, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // define progressbar & set color
        mProgressBar=mView.findViewById(R.id.progressBar);
        mProgressBar.setMax(100);
        // MULTIPLY tints the indeterminate spinner drawable with the progress bar color resource.
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBarColor), PorterDuff.Mode.MULTIPLY);

        mSwipeRefreshLayout=mView.findViewById(R.id.historyRefreshlayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            // loadData only starts the download, so the toast and the end of the refresh spinner
            // come as soon as the request is sent, before any rows arrive.
            @Override
            public void onRefresh()
            {
                loadData();
                makeToast(getResources().getString(R.string.msg_refreshdone));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // 建立所有號碼的預設圓圈圖案
        ballcolor.init();
        int textFontSize=(int) getResources().getDimension(R.dimen.BallFontSize);
        for (int i=1; i<=mTotalBall; i++)
        {
            String num_string=String.format(Locale.US, "%02d", i);
            // Every ball uses the drawable returned for the same fixed arguments; only the
            // two-digit number drawn on it differs, e.g. i=7 gives "07".
            myBall.add(writeOnDrawable(ballcolor.rtnBallColor("A", "01"), num_string, textFontSize));
        }

        statTL=mView.findViewById(R.id.statTable);
        statTL.setStretchAllColumns(true);

        loadData();

        if (mView != null) {
            adContainerView = mView.findViewById(R.id.ad_view_container);
            // post defers loadBanner until the container has gone through a layout pass.
            adContainerView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity != null) loadBanner();
                        }
                    });
        }
    } /* function */

    // AdMob
    private void loadBanner() {

        // Destroys any earlier banner and empties the container, so repeated calls leave exactly
        // one AdView.
        if (adView != null) adView.destroy();
        adView=new AdView(mActivity);
        adView.setAdUnitId(getString(R.string.AdMob_unit_ID));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner size comes from MyApp rather than being fixed here.
        AdSize adSize=((MyApp) mActivity.getApplication()).getAdSize();
        if (bDebug) Log.d(TAG, "AdMob-adSize:" + adSize);
        adView.setAdSize(adSize);

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                if (bDebug) Log.d(TAG, "loadBanner:onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                if (bDebug) Log.d(TAG, "loadBanner:onAdFailedToLoad:" + errorCode);
            }
        }); // AdListener

        // start loading
        adView.loadAd(adRequest);
    } /* function */

    /**
     * Returns whether a network was available; when it was not, no download starts and an error
     * dialog is shown instead.
     */
    boolean loadData()
    {
        boolean isOnline=((MyApp) mActivity.getApplication()).isNetworkAvailable();
        if (isOnline)
        {
            // Clearing before the new download keeps rows from the previous load from staying
            // above the new ones.
            if (statTL != null)
            {
                statTL.removeAllViews();
                if (bDebug) Log.d(TAG, "Clear statTL views");
            }
            // A download still running is cancelled first, so its rows are not added as well.
            CancelExistingTask();
            task=new GetXMLTask(mProgressBar, this);
            // Runs on AsyncTask's executor; the URL arrives as params[0] in doInBackground.
            task.execute("https://data.example/android/jpbingo5/xml/hotcool_100.xml");
        }
        else try
        {
            AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.error_title);
            builder.setMessage(getString(R.string.err_no_internet));
            builder.setIcon(R.drawable.ic_error);
            builder.setCancelable(false);
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            AlertDialog alert=builder.create();
            alert.show();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Show Dialog: " + e.getMessage());
        }
        return isOnline;
    } /* function */

    /**
     * Lays entries out seven per visual row, each as a pair of TableRows: the first holds ball
     * images, the second holds a two-label table per ball. A new pair is created and attached to
     * statTL when k is a multiple of 7, and later entries are appended to the already attached
     * pair. With 40 entries, pairs start at k=0, 7, 14, 21, 28 and 35, giving six pairs with five
     * balls in the last one.
     */
    private void DisplayStat(List<StatData> myStat)
    {
        int iconsize=(int) getResources().getDimension(R.dimen.AnalysisBallSize);
        int marginSize=(int) getResources().getDimension(R.dimen.rowMargin);
        int ballTotal_open=0, ballTotal_unopen=0;
        TableRow tmpTR;
        TableRow tmpTR2;
        int k=0;
        int tableBKColor=getResources().getColor(R.color.backgroundColor);
        double max_value=0;
        TableRow.LayoutParams params=new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(1, 1, 0, 1);
        params.gravity=Gravity.CENTER;
        double[] open=new double[mTotalBall];
        double[] unopen=new double[mTotalBall];
        int hotColor=getResources().getColor(R.color.HotColdRed);
        int coldColor=getResources().getColor(R.color.HotColdBlue);
        int noneHCColor=getResources().getColor(R.color.curBallColor);

        // Replaced at k=0, since 0%7 is 0, so the first entry always opens a fresh pair.
        tmpTR=new TableRow(mActivity);
        tmpTR.setBackgroundColor(tableBKColor);
        tmpTR.setLayoutParams(params);
        tmpTR2=new TableRow(mActivity);
        tmpTR2.setBackgroundColor(tableBKColor);
        tmpTR2.setLayoutParams(params);

        for (StatData data : myStat)
        {
            if (k%7==0)
            {
                tmpTR=new TableRow(mActivity);
                tmpTR.setBackgroundColor(tableBKColor);
                tmpTR.setLayoutParams(params);
                tmpTR2=new TableRow(mActivity);
                tmpTR2.setBackgroundColor(tableBKColor);
                TableRow.LayoutParams params2=new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tmpTR2.setLayoutParams(params2);
                tmpTR2.setPadding(0, 1, 0, marginSize);
            }  //end if
            ImageView image=new ImageView(mActivity);
            // Ball numbers are parsed as integers and shifted by one to index myBall; a value
            // outside 1 to 40 raises an IndexOutOfBoundsException.
            image.setImageDrawable(myBall.get(Integer.parseInt(data.getBallno())-1));
            image.setAdjustViewBounds(true);
            image.setMaxHeight(iconsize);
            image.setMaxWidth(iconsize);
            tmpTR.addView(image);

            TableLayout tl=new TableLayout(mActivity);

            TableRow tmpTR3=new TableRow(mActivity);
            TableRow.LayoutParams params2=new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tmpTR3.setLayoutParams(params2);
            tmpTR3.setGravity(Gravity.CENTER);

            LayoutInflater inflater=getLayoutInflater();
            TextView tv=(TextView) inflater.inflate(R.layout.label_small, parent, false);
            TableRow.LayoutParams param=new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
            param.gravity=Gravity.CENTER_HORIZONTAL;
            tv.setLayoutParams(param);
            // The open count is shown in the hot color, or white on a hot background when its flag
            // is "Yes" in any letter case.
            String tmpstring=data.getOpen();
            tv.setText(tmpstring);
            tv.setTextColor(hotColor);
            if (data.getHotopen().equalsIgnoreCase("Yes"))
            {
                tv.setBackgroundColor(hotColor);
                tv.setTextColor(Color.WHITE);
            }
            tv.setGravity(Gravity.CENTER);
            // The count strings are parsed with Double here and with Integer for the totals below;
            // a non-numeric value throws NumberFormatException, which nothing in this method
            // catches.
            open[k]=Double.parseDouble(data.getOpen());

            TextView tv2=(TextView) inflater.inflate(R.layout.label_small, parent, false);
            params=new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
            params.gravity=Gravity.CENTER_HORIZONTAL;
            tv2.setLayoutParams(params);
            tmpstring=data.getUnopen();
            tv2.setText(tmpstring);
            tv2.setTextColor(coldColor);
            if (data.getHotunopen().equalsIgnoreCase("Yes"))
            {
                tv2.setBackgroundColor(coldColor);
                tv2.setTextColor(Color.WHITE);
            }
            tv2.setGravity(Gravity.CENTER);

            // A ball whose undrawn count is exactly the string "0" gets its image background set
            // to the current-ball color.
            if (data.getUnopen().equalsIgnoreCase("0")) image.setBackgroundColor(noneHCColor);
            unopen[k]=Double.parseDouble(data.getUnopen());
            if (unopen[k]>max_value) max_value=unopen[k];
            if (open[k]>max_value) max_value=open[k];

            tmpTR3.addView(tv);
            tmpTR3.addView(tv2);
            tl.addView(tmpTR3);

            tmpTR2.addView(tl);

            if (k%7==0)
            {
                statTL.addView(tmpTR);
                statTL.addView(tmpTR2);
            }  //end if
            k++;
            // 統計開出與未開出的總次數
            ballTotal_open=ballTotal_open+Integer.parseInt(data.getOpen());
            ballTotal_unopen=ballTotal_unopen+Integer.parseInt(data.getUnopen());
        } /* for */

        // show average num of open & unopen
        int avg_open=ballTotal_open/mTotalBall;
        int avg_unopen=ballTotal_unopen/mTotalBall;
        TextView tv=mView.findViewById(R.id.tvAvgOpen);
        tv.setText(String.format(getResources().getString(R.string.stat_avgopen), avg_open));
        tv=mView.findViewById(R.id.tvAvgUnopen);
        tv.setText(String.format(getResources().getString(R.string.stat_avgunopen), avg_unopen));
        if (bDebug) Log.d(TAG, "avgOpen=" + avg_open);
        if (bDebug) Log.d(TAG, "avgUnopen=" + avg_unopen);
    }  /* function */

    private void makeToast(String toastString)
    {
        Toast.makeText(mActivity, toastString, Toast.LENGTH_SHORT).show();
    }

    private BitmapDrawable writeOnDrawable(int drawableId, String text, int fontSize)
    {
        // Decoded resource bitmaps are immutable, so a mutable ARGB_8888 copy is drawn on instead;
        // the copy is what the returned drawable wraps.
        Bitmap bm=BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Style.FILL);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Align.CENTER);
        paint.setStrokeWidth(2);
        int width=bm.getWidth();
        int height=bm.getHeight();
        // A negative size means "fit the ball": half the smaller side, so an 80 by 60 bitmap gets
        // 30.
        if (fontSize<0) fontSize=(Math.min(width, height))/2;
        paint.setTextSize(fontSize);
        Canvas canvas=new Canvas(bm);
        // Centers the text on both axes: x is the middle under CENTER alignment, and because
        // ascent is negative, subtracting the average of descent and ascent moves the baseline
        // down. With ascent -30 and descent 8 the baseline is 11 + 1 pixels below the middle.
        canvas.drawText(text, width/2f, height/2f-((paint.descent()+paint.ascent())/2)+1f, paint);
        return new BitmapDrawable(getResources(), bm);
    } /* function */

    /**
     * A static nested class holding only weak references, so a pending download does not keep the
     * fragment or its progress bar from being collected; each UI callback checks get() for null.
     */
    private static class GetXMLTask extends AsyncTask<String, Integer, List<StatData>>
    {
        private WeakReference<ProgressBar> progressBarWeakReference;
        private WeakReference<FragmentAnalysisHotCool> fragmentAnalysisHotCoolWeakReference;

        GetXMLTask(ProgressBar bar, FragmentAnalysisHotCool fragmentAnalysisHotCool)
        {
            fragmentAnalysisHotCoolWeakReference=new WeakReference<>(fragmentAnalysisHotCool);
            progressBarWeakReference=new WeakReference<>(bar);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (progressBarWeakReference.get() != null)
                progressBarWeakReference.get().setVisibility(View.VISIBLE);
        } // UI

        /**
         * Runs on the main thread, and only if the task was not cancelled; a null or empty result
         * shows the no-data toast instead of the table.
         */
        @Override
        protected void onPostExecute(List<StatData> result)
        {
            if (progressBarWeakReference.get() != null)
                progressBarWeakReference.get().setVisibility(View.INVISIBLE);

            if (fragmentAnalysisHotCoolWeakReference.get() != null)
            {
                if (result == null || result.isEmpty())
                {
                    fragmentAnalysisHotCoolWeakReference.get().makeToast(fragmentAnalysisHotCoolWeakReference.get().getResources()
                            .getString(R.string.msg_no_data_found));
                }
                else
                {
                    fragmentAnalysisHotCoolWeakReference.get().DisplayStat(result);
                }
            }
        }  // UI

        /**
         * Any exception while opening or parsing the URL is logged and turns into a null result,
         * which onPostExecute reports as no data.
         */
        @Override
        protected List<StatData> doInBackground(String... params)
        {
            List<StatData> result=null;
            try
            {
                URL url=new URL(params[0]);
                InputStream is=url.openStream();
                InputSource inputSource=new InputSource(is);
                return StatReadXML.readXml(inputSource);
            }
            catch (Exception e)
            {
                Log.e(getClass().getName(), "XMLError:XML Parsing Exception = " + e);
            }
            return result;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // AdMob
        if (adView != null)
        {
            adView.destroy();
            if (bDebug) Log.d(TAG, "onDestroy:AdMob:destroy");
        }

        // Cancelling here keeps a late result from calling DisplayStat after the fragment has been
        // destroyed.
        CancelExistingTask();
    }  // function

    /**
     * Only tasks not yet FINISHED are cancelled; cancel(true) also interrupts the worker thread,
     * and a cancelled AsyncTask skips onPostExecute, so its rows are never added. Clearing task
     * lets the next loadData start fresh.
     */
    private void CancelExistingTask()
    {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
        {
            if (bDebug) Log.d(TAG, "GetXMLFile:Cancel called");
            task.cancel(true);
            task=null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pausing and resuming the banner follow the fragment's own lifecycle; both checks skip
        // the calls if loadBanner has not created an AdView yet.
        if (adView != null)
        {
            adView.pause();
            if (bDebug) Log.d(TAG, "AdMob:pause");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (adView != null)
        {
            adView.resume();
            if (bDebug) Log.d(TAG, "AdMob:resume");
        }
    }  // function
}  /* class */
