/*
 * Shows the most recent draw for a bingo-style lottery: the draw number, date and ball set, a
 * seven-row prize table, and a 3x3 grid of numbered ball images with a FREE centre cell. onAttach
 * caches the activity, onCreateView inflates the layout, and onActivityCreated wires
 * swipe-to-refresh, the progress bar and the disclaimer, then calls loadData and schedules the
 * ads. loadData starts a GetXMLFile download, and its onPostExecute calls updateUI back on the
 * main thread through a weak reference. Any unfinished earlier download is cancelled before a new
 * one starts and again in onDestroy, and the banner AdView is paused, resumed and destroyed with
 * the fragment.
 */
package net.gallatia.jpbingo5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * Most methods dereference mActivity or mView, so they may only be called while the fragment is
 * attached and its view exists.
 */
public class FragmentLatest extends Fragment {
    /**
     * Instance log tag; logging here is guarded by bDebug, except inside GetXMLFile, which logs
     * under its own class name.
     */
    private final String TAG = FragmentLatest.class.getName();
    private ProgressBar mProgressBar;
    private Activity mActivity;
    private View mView;
    /**
     * Both this and parent hold the container passed to onCreateView; mViewGroup is null-checked
     * by the native ad code, and parent serves only as the layout-params parent when inflating
     * labels.
     */
    private ViewGroup mViewGroup;
    private ViewGroup parent;
    /**
     * Recreated and initialised on every updateUI call; ballAddRow reads it, so it must be set
     * before any ball row is built.
     */
    private BallColor ballcolor;
    /**
     * The download currently tracked; replaced by loadData and cleared by CancelExistingTask.
     */
    private GetXMLFile task;
    /**
     * Set in onCreateView from MyApp and gates almost all logging and the debug version text.
     */
    private boolean bDebug;
    private AdView adView;
    private FrameLayout adContainerView;
    private UnifiedNativeAd nativeAd;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Position codes passed to ballAddRow, which picks the vertical margins of a ball row from
     * them.
     */
    private static final int TOPROW = 1;
    private static final int MIDROW = 2;
    private static final int BOTTOMROW = 3;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Becomes null again in onDetach; methods that use it afterwards would fail, which is why
        // the posted banner runnable checks it.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    static FragmentLatest newInstance() {
        return new FragmentLatest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflator, container, savedInstanceState);

        // Relies on mActivity, which onAttach sets before onCreateView runs.
        bDebug = ((MyApp) mActivity.getApplication()).isDebug();
        if (bDebug) {
            Log.d(TAG, "===================" + TAG + "==================================");
        }

        // container can be null when the fragment has no parent view; loadNativeAd then returns
        // without requesting an ad.
        mViewGroup = container;
        parent = container;

        // Inflate the layout for this fragment
        mView = inflator.inflate(R.layout.fragment_latest, container, false);
        // The view is inflated with attachToRoot false, and the host attaches the returned view.
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // mView already exists here, so each findViewById below can resolve against it.
        super.onActivityCreated(savedInstanceState);

        // SharedPreferences
        SharedPreferences mSharedPrefs = mActivity.getApplicationContext().getSharedPreferences("JPBingo5SharedPrefs", Context.MODE_PRIVATE);

        // Lookup the swipe container view
        mSwipeRefreshLayout = mView.findViewById(R.id.Refreshlayout);
        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadData only starts the asynchronous download and returns, so the toast and
                // setRefreshing(false) run right away; download progress is shown by mProgressBar
                // instead. Without network, loadData shows a dialog and the toast still appears.
                loadData();
                makeToast(getResources().getString(R.string.msg_refreshdone));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // ProgressBar
        mProgressBar = mView.findViewById(R.id.progressBar);
        // The indeterminate drawable is tinted by multiplying with progressBarColor.
        mProgressBar.setMax(100);
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBarColor), PorterDuff.Mode.MULTIPLY);

        // Disclaimer
        TextView tvNotices = mView.findViewById(R.id.tvNotices);
        // The disclaimer is used as a format string that receives the version text; the catch
        // branch shows it unformatted.
        String disclaimer = getResources().getString(R.string.msg_disclaimer);
        // set version number at end
        String msgVersion;
        try {
            // getPackageInfo can throw, for example if the package name is not found; any
            // exception falls back to the plain disclaimer.
            PackageInfo mPackageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            msgVersion = mPackageInfo.versionName;
            if (bDebug) {
                // Debug builds wrap the version, e.g. versionName "1.2" becomes "Debug: 1.2 "
                // followed by the screenLayout resource string.
                msgVersion = "Debug: " + msgVersion + " " + getString(R.string.screenLayout);
            }
            tvNotices.setText(String.format(disclaimer, msgVersion));
        } catch (Exception e) {
            if (bDebug) Log.e(TAG, "MainActivity:Package Exception: " + e);
            tvNotices.setText(disclaimer);
        }

        loadData();

        // Banner - AdMob
        if (mView != null) {
            // The banner is only set up when mView exists, which onCreateView guarantees at this
            // point.
            adContainerView = mView.findViewById(R.id.ad_view_container);
            // Load the banner once the container view has been laid out.
            adContainerView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // post defers loading until after layout; by then the fragment may
                            // have been detached, so mActivity is checked first.
                            if (mActivity != null) loadBanner();
                        }
                    });

            // Native AdMob
            boolean bLatest = mSharedPrefs.getBoolean("latest", false);
            if (bDebug) Log.d(TAG, "nativeAdsSP:bLatest:" + bLatest);
            // The native ad is opt-in through the "latest" preference, which defaults to false.
            if (bLatest) {
                loadNativeAd();
            }
        }
    }

    /**
     * Destroys any earlier AdView and empties the container before adding a fresh one, so repeated
     * calls replace the banner instead of stacking banners.
     */
    private void loadBanner() {
        if (adView != null) adView.destroy();
        // Create an ad request.
        adView = new AdView(mActivity);
        adView.setAdUnitId(getString(R.string.AdMob_unit_ID));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Get Ad Size
        AdSize adSize = ((MyApp) mActivity.getApplication()).getAdSize();
        if (bDebug) {
            Log.d(TAG, "AdMob-adSize:" + adSize);
        }
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    // Native AdMob
    @SuppressWarnings("ConstantConditions")
    private void loadNativeAd() {
        // The container is final so the load callback below can fill it when the ad arrives later.
        final FrameLayout nativeAdContainerView = mView.findViewById(R.id.nativeAd_view_container);

        // If we're in the middle of changing Fragments, bail out.
        if (mViewGroup == null) {
            return;
        }

        // The loader uses the container's context and the native ad unit ID from resources.
        AdLoader.Builder builder = new AdLoader.Builder(mViewGroup.getContext(), getString(R.string.AdMob_native_ID));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Release the previously shown ad before replacing it.
                if (nativeAd != null) {
                    // Releases the previously shown native ad before a new one takes its place.
                    nativeAd.destroy();
                }
                // If the container is gone, the callback leaves the view untouched.
                if (mViewGroup == null) {
                    return;
                }
                nativeAd = unifiedNativeAd;

                LayoutInflater inflater = (LayoutInflater) mViewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // The inflated view is not attached to mViewGroup; it is added to the native
                    // ad container below after removeAllViews, so only one native ad is shown.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ads_native_latest_layout, mViewGroup, false);
                    populateUnifiedNativeAdView(unifiedNativeAd, adView);
                    nativeAdContainerView.removeAllViews();
                    nativeAdContainerView.addView(adView);
                }
            }
        });

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // Failures are only logged in debug builds; whatever is in the container stays there.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (bDebug) {
                    Log.d(TAG, "nativeAds failed to load:" + errorCode);
                }
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view by ID, then fills the assets that are present and
     * hides missing ones with GONE. setNativeAd is called last, after every asset view is
     * registered and filled.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is hidden when absent; unlike the other assets it is never explicitly set
        // back to VISIBLE.
        if (nativeAd.getHeadline() == null) {
            adView.getHeadlineView().setVisibility(View.GONE);
        } else {
            if (adView.getHeadlineView() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
        }

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getCallToAction() == null) {
            // Each optional asset is set VISIBLE again when present, because the same view may
            // previously have been hidden.
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon image is taken from the ad's icon drawable.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The star rating is a Double in the ad and is converted to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    // boolean loadData()
    @SuppressLint("StaticFieldLeak")
    public boolean loadData() {
        // Returns whether the network was available, as reported by MyApp; the download result
        // itself arrives later in updateUI or as a toast.
        boolean bNetwork = ((MyApp) mActivity.getApplication()).isNetworkAvailable();

        if (bNetwork) {
            if (bDebug) Log.v(TAG, "WithInternet");

            // Cancels any unfinished earlier download before a new one starts.
            CancelExistingTask();
            // New Task to retrieve XML data source file
            String latestXML = "https://bingo-data.example/android/jpbingo5/xml/latest.xml";
            // The task holds the progress bar and this fragment only through weak references.
            task = new GetXMLFile(mProgressBar, this);
            // doInBackground reads only the first argument, so exactly one URL is passed.
            task.execute(latestXML);
        } else {
            try {
                // With no network, a non-cancelable dialog is shown that only its OK button
                // closes; any exception while building or showing it is just logged in debug
                // builds.
                AlertDialog.Builder adbInfo = new AlertDialog.Builder(mActivity);
                adbInfo.setTitle(R.string.error_title);
                adbInfo.setMessage(getString(R.string.err_no_internet));
                adbInfo.setIcon(R.drawable.ic_error);
                adbInfo.setCancelable(false);
                adbInfo.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = adbInfo.create();
                alert.show();
            } catch (Exception e) {
                if (bDebug)
                    Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }

        // Is true only when a download was started.
        return bNetwork;
    }

    // start updateUI()
    public void updateUI(LatestData fd) {
        // Text colour per prize-table column: index 0 group name, 1 middle column, 2 right column;
        // all start as textColor.
        int[] c = new int[3];
        int tmpColor = getResources().getColor(R.color.textColor);

        // declaration; latest number, date, ballset
        TextView tvLatestNo;
        TextView tvLatestDate;
        TextView tvLatestBallSet;

        // default text color for all three columns
        for (int i = 0; i < 3; i++)
            c[i] = tmpColor;

        tvLatestNo = mView.findViewById(R.id.tvLatestNo);
        tvLatestNo.setGravity(Gravity.END);
        tvLatestNo.setText(fd.getDrawNo());

        tvLatestDate = mView.findViewById(R.id.tvLatestDate);
        tvLatestDate.setGravity(Gravity.END);
        tvLatestDate.setText(fd.getDrawDate());

        tvLatestBallSet = mView.findViewById(R.id.tvLatestBallSet);
        tvLatestBallSet.setGravity(Gravity.END);
        // The ball set is inserted into the tmpBallSet format string.
        tvLatestBallSet.setText(String.format(getString(R.string.tmpBallSet), fd.getBallSet()));

        // alternating row background colors
        int c1, c2;
        // Data rows alternate c1, c2, c1 and so on, starting with c1 for the first prize; the
        // header row uses latestHeader instead.
        c1 = getResources().getColor(R.color.backgroundColor);
        c2 = getResources().getColor(R.color.rowAltColor);

        // Initialize rows and populate
        TableLayout tlPrize = mView.findViewById(R.id.prizeTable);
        if (tlPrize != null) {
            // Clearing first lets a refresh rebuild the table without duplicating rows.
            tlPrize.removeAllViews();

            // header row
            prizeAddRow(getString(R.string.prizeGroup), getString(R.string.noOfWinningShares), getString(R.string.shareAmount), tlPrize, c, getResources().getColor(R.color.latestHeader));

            // A prize5 value of "-" is treated as results not yet published: every row shows only
            // its group name, and only the third-prize row carries the not-yet-available message,
            // in its middle column.
            if (fd.getPrize5().equals("-")) {
                prizeAddRow(getString(R.string.firstPrize), "", "", tlPrize, c, c1);
                prizeAddRow(getString(R.string.secondPrize), "", "", tlPrize, c, c2);
                prizeAddRow(getString(R.string.thirdPrize), getString(R.string.msg_notyetavailable), "", tlPrize, c, c1);
                prizeAddRow(getString(R.string.fourthPrize), "", "", tlPrize, c, c2);
                prizeAddRow(getString(R.string.fifthPrize), "", "", tlPrize, c, c1);
                prizeAddRow(getString(R.string.sixthPrize), "", "", tlPrize, c, c2);
                prizeAddRow(getString(R.string.seventhPrize), "", "", tlPrize, c, c1);
            } else {
                // Add content rows
                prizeAddRow(getString(R.string.firstPrize), fd.getPrize1(), fd.getWinner1(), tlPrize, c, c1);
                prizeAddRow(getString(R.string.secondPrize), fd.getPrize2(), fd.getWinner2(), tlPrize, c, c2);
                prizeAddRow(getString(R.string.thirdPrize), fd.getPrize3(), fd.getWinner3(), tlPrize, c, c1);
                prizeAddRow(getString(R.string.fourthPrize), fd.getPrize4(), fd.getWinner4(), tlPrize, c, c2);
                prizeAddRow(getString(R.string.fifthPrize), fd.getPrize5(), fd.getWinner5(), tlPrize, c, c1);
                prizeAddRow(getString(R.string.sixthPrize), fd.getPrize6(), fd.getWinner6(), tlPrize, c, c2);
                prizeAddRow(getString(R.string.seventhPrize), fd.getPrize7(), fd.getWinner7(), tlPrize, c, c1);
            }

        }

        // set default text color alt
        c[0] = getResources().getColor(R.color.textColor);
        c[1] = getResources().getColor(R.color.BtnStartColor);
        c[2] = getResources().getColor(R.color.textColor);

        // initiate ballcolor
        ballcolor = new BallColor();
        // init must run before rtnBallColor is used in ballAddRow.
        ballcolor.init();

        TableLayout tlBall = mView.findViewById(R.id.ballTable);
        // Cleared so each update shows exactly three ball rows.
        tlBall.removeAllViews();

        // get dimension size from resource
        int ballSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        if (bDebug) {
            Log.d(TAG, "iBallFontSize:" + ballSize);
        }

        // store current ball set in memory
        String tmpballSet = fd.getBallSet();

        // ballAddRow(<table>, <ballSet>, <n1>, <n2>, <n3>, <fontSize>, <row location>)
        ballAddRow(tlBall, tmpballSet, fd.getNo1(), fd.getNo2(), fd.getNo3(), ballSize, TOPROW);
        // Numbers fill the grid row by row: 1 to 3 on top, 4, FREE and 5 in the middle, and 6 to 8
        // at the bottom; the literal "FREE" makes ballAddRow draw text instead of a ball.
        ballAddRow(tlBall, tmpballSet, fd.getNo4(), "FREE", fd.getNo5(), ballSize, MIDROW);
        ballAddRow(tlBall, tmpballSet, fd.getNo6(), fd.getNo7(), fd.getNo8(), ballSize, BOTTOMROW);

    } // end of updateUI()

    /**
     * Inflates a label_medium view; parent is used only for layout params, because attachToRoot is
     * false. The AllMargin dimension r serves as top and bottom padding and as the top, right and
     * bottom margins; the left margin is fixed at 1 pixel.
     */
    private TextView createTextView(String text, int textColor, int gravity, int backgroundColor) {
        TextView view;
        int r = (int) getResources().getDimension(R.dimen.AllMargin);

        view = (TextView) getLayoutInflater().inflate(R.layout.label_medium, parent, false);
        view.setText(text);
        view.setGravity(gravity);
        view.setTextColor(textColor);
        view.setPadding(0, r, 0, r);
        view.setBackgroundColor(backgroundColor);
        TableRow.LayoutParams llp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        llp.setMargins(1, r, r, r); // layout margin for prize row
        view.setLayoutParams(llp);

        return view;
    }

    /**
     * Builds one TableRow of three cells. For each number, ballcolor.rtnBallColor(ballSet, n)
     * returns a drawable resource ID, which rtnBallFromDrawable passes on to writeOnDrawable to
     * draw the number on.
     */
    private void ballAddRow(@NonNull final TableLayout table, final String ballSet, String n1, String n2, String n3, final int fontSize, final int iLocation) {
        // Load margin setting from resource
        int marginSize = (int) getResources().getDimension(R.dimen.LatestMargin);

        // new TableRow
        final TableRow row = new TableRow(mActivity);

        // initiate the layout parameters
        TableLayout.LayoutParams llp = new TableLayout.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT, 0.7f);
        // Zero width with weight 0.7 lets the table share horizontal space by weight.
        row.setLayoutParams(llp);

        int topEdge = 0;
        int bottomEdge = 0;
        // TOPROW gets only a top margin, MIDROW both, and BOTTOMROW only a bottom margin; any
        // other code leaves both at 0.
        switch (iLocation) {
            case TOPROW:
                topEdge = marginSize;
                break;
            case MIDROW:
                topEdge = marginSize;
                bottomEdge = marginSize;
                break;
            case BOTTOMROW:
                bottomEdge = marginSize;
                break;
        }

        // Set Ball 1, no color
        int ballColor = ballcolor.rtnBallColor(ballSet, n1);
        // The outer balls get no horizontal margin; only the middle cell gets marginSize on both
        // sides, which spaces the three columns.
        row.addView(rtnBallFromDrawable(n1, ballColor, fontSize, 0, 0, topEdge, bottomEdge)); // linear layout

        // Set Ball 2, free drawable
        if (n2.equalsIgnoreCase("FREE")) {
            // The FREE cell, matched case-insensitively, is bold centred text with the same top
            // and bottom margins as the balls so the row stays aligned.
            TextView freeText = (TextView) getLayoutInflater().inflate(R.layout.label_medium, parent, false);
            freeText.setText(n2);
            freeText.setTextColor(getResources().getColor(R.color.textColor));
            freeText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            freeText.setGravity(Gravity.CENTER);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(0, topEdge, 0, bottomEdge);
            freeText.setLayoutParams(layoutParams);
            row.addView(freeText);
        } else {
            ballColor = ballcolor.rtnBallColor(ballSet, n2);
            // A real number in the middle cell gets horizontal margins on both sides.
            row.addView(rtnBallFromDrawable(n2, ballColor, fontSize, marginSize, marginSize, topEdge, bottomEdge));
        }

        // Set Ball 3, no color
        ballColor = ballcolor.rtnBallColor(ballSet, n3);
        row.addView(rtnBallFromDrawable(n3, ballColor, fontSize, 0, 0, topEdge, bottomEdge));

        // append to TableLayout
        table.addView(row);
    }

    /**
     * textColor must hold at least three entries, one per column; the first column is centred and
     * the other two end-aligned. The background is set on the row and on each cell.
     */
    private void prizeAddRow(String prizeGroup, String winningShares, String shareAmount, TableLayout table, int[] textColor, int backgroundColor) {
        // new TableRow
        TableRow row = new TableRow(mActivity);
        // initiate the layout parameters
        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        row.setBackgroundColor(backgroundColor);
        row.setLayoutParams(lp);

        row.addView(createTextView(prizeGroup, textColor[0], Gravity.CENTER, backgroundColor));
        row.addView(createTextView(winningShares, textColor[1], Gravity.END, backgroundColor));
        row.addView(createTextView(shareAmount, textColor[2], Gravity.END, backgroundColor));

        // append to Tablelayout
        table.addView(row);
    }

    public void makeToast(String str) {
        // Uses mActivity, so it must be called while the fragment is attached.
        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
    }

    // writeOnDrawable(<ID drawable>, <content>, <font size; negative for automatic>)
    public BitmapDrawable writeOnDrawable(int drawableID, String content, int iFontSize) {
        // decodeResource returns an immutable bitmap, and Canvas needs a mutable one, hence the
        // ARGB_8888 copy; the resource image itself is left as is.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableID).copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(50);

        // setTextSize automatically
        int width = bm.getWidth();
        int height = bm.getHeight();

        // A negative size selects half the smaller side using integer division, e.g. a 120x100
        // bitmap gives 100/2 = 50.
        if (iFontSize < 0) {
            paint.setTextSize(Math.min(width, height) / 2);
        } else {
            paint.setTextSize(iFontSize);
        }

        // text center
        float x = width / 2.0f;
        // ascent is negative and descent positive, so this centres the glyphs vertically: with
        // height 100, ascent -40 and descent 10, the baseline is 50 - (-30)/2 = 65.
        float offsetY = height / 2.0f - (paint.descent() + paint.ascent()) / 2.0f;
        Canvas canvas = new Canvas(bm);
        // Centred horizontally at x, nudged half a pixel left.
        canvas.drawText(content, x - 0.5f, offsetY, paint);

        // Each call returns a new drawable backed by its own bitmap copy.
        return new BitmapDrawable(getResources(), bm);
    }

    // rtnBallFromDrawable(<content>, <ID drawable>, <font size>, <margin-left>, <margin-right>, <margin-top>, <margin-bottom>)
    @SuppressWarnings("SameParameterValue")
    public LinearLayout rtnBallFromDrawable(String tvContent, int tmpBg, int fontSize, int left, int right, int top, int bottom) {
        // padding
        int padding = (int) getResources().getDimension(R.dimen.LatestBallPadding);

        // LinearLayout for each ball
        LinearLayout linearLayout = new LinearLayout(mActivity);
        // The ball's margins come from the caller, so ballAddRow controls all spacing in the grid.
        TableRow.LayoutParams llp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        llp.setMargins(left, top, right, bottom); // layout margins
        linearLayout.setLayoutParams(llp);
        // curBallColor fills the cell behind the ball image.
        linearLayout.setBackgroundColor(getResources().getColor(R.color.curBallColor));

        // create with number on drawable
        BitmapDrawable dBackground = writeOnDrawable(tmpBg, tvContent, fontSize);
        // Image view 1 as background in linear layout
        ImageView imageView1 = new ImageView(mActivity);
        // Vertical padding from LatestBallPadding surrounds the ball image inside its cell.
        imageView1.setPadding(0, padding, 0, padding);
        imageView1.setImageDrawable(dBackground);
        LinearLayout.LayoutParams lparam_img1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparam_img1.gravity = Gravity.CENTER;
        imageView1.setLayoutParams(lparam_img1);
        linearLayout.addView(imageView1);

        // return LinearLayout
        return linearLayout;
    }

    @Override
    public void onDestroy() {
        // Releases both ads and cancels an unfinished download so no result is delivered to this
        // destroyed fragment.
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
            if (bDebug) Log.d(TAG, "AdMob:destroy");
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        CancelExistingTask();
    }

    /**
     * Acts only on an unfinished task; a finished task stays referenced. Once cancelled, AsyncTask
     * calls onCancelled instead of onPostExecute, so the UI is not updated and the progress bar is
     * not hidden by that task.
     */
    public void CancelExistingTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            if (bDebug) Log.d(TAG, "GetXMLFile:Cancel called");
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume.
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

    // GetXMLFile class extends AsyncTask<String, Integer, List<LatestData>>
    @SuppressLint("StaticFieldLeak")
    private static class GetXMLFile extends AsyncTask<String, Integer, List<LatestData>> {
        /**
         * A static nested class with weak references keeps the running task from holding the
         * fragment or its views in memory; get() returns null once they are collected.
         */
        private WeakReference<ProgressBar> progressBarWeakReference;
        private WeakReference<FragmentLatest> fragmentLatestWeakReference;

        GetXMLFile(ProgressBar progressBar, FragmentLatest fragmentLatest) {
            this.progressBarWeakReference = new WeakReference<>(progressBar);
            this.fragmentLatestWeakReference = new WeakReference<>(fragmentLatest);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner is shown only if the progress bar is still reachable.
            if (progressBarWeakReference != null && progressBarWeakReference.get() != null) {
                progressBarWeakReference.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<LatestData> doInBackground(String... Urls) {
            InputSource inputxml;
            try {
                // The network read and XML parse run on the background thread; any exception is
                // logged and yields null, which onPostExecute treats as no data.
                inputxml = new InputSource(new URL(Urls[0]).openStream());

                return LatestReadXML.readXml(inputxml);
            } catch (Exception e) {
                Log.e(getClass().getName(), "GetXMLFile:XML Parsing Exception = " + e);
                return null;
            }
        }

        @SuppressLint("ResourceType")
        @Override
        protected void onPostExecute(List<LatestData> latestData) {
            super.onPostExecute(latestData);

            // The spinner is hidden whatever the result.
            if (progressBarWeakReference != null && progressBarWeakReference.get() != null) {
                progressBarWeakReference.get().setVisibility(View.INVISIBLE);
            }

            // updateUI is called once per entry and clears both tables each time, so with several
            // entries the last one is what stays on screen.
            if (latestData != null && !latestData.isEmpty()) {
                for (LatestData fd : latestData) {
                    Log.v("GetXMLFile", fd.toString());
                    // update UI
                    fragmentLatestWeakReference.get().updateUI(fd);
                }
            } else {
                // A null or empty result shows the no-data toast and leaves the previous display
                // in place.
                fragmentLatestWeakReference.get().makeToast(fragmentLatestWeakReference.get().getResources().getString(R.string.msg_no_data_found));
            }
        }
    }


}
