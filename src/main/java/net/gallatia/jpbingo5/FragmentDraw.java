/*
 * Shows a draw of eight numbered balls from 1 to 40, one from each block of five numbers, and
 * hosts a banner ad plus an optional native ad. onCreateView inflates the layout and keeps its
 * container. onActivityCreated then renders forty numbered ball drawables into myBall and builds
 * eight looping shuffle animations through newAssignDrawAnim, which also fills imBallList. It then
 * wires the toggle to StartStopCallBack. Turning the toggle on clears the slots and spins the
 * animations. Turning it off stops them, and genBalls and updateBalls show a sorted random pick.
 * myBall must be filled before any animation or result looks balls up in it, and the lifecycle
 * overrides forward pause, resume and destroy to the ad objects.
 */
package net.gallatia.jpbingo5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class FragmentDraw extends Fragment {
	private boolean bDebug;      // Debug flag
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Native ad currently shown; kept so it can be destroyed when a newer one arrives and in
     * onDestroy.
     */
    private UnifiedNativeAd nativeAd;

	/**
	 * Root view returned by onCreateView; every findViewById in this class goes through it.
	 */
	private View mView;
	private Activity mActivity;
	/**
	 * Container passed to onCreateView; serves as inflation parent for the native ad layout, and a
	 * null value skips native ad loading.
	 */
	private ViewGroup mViewGroup;
	/**
	 * The eight slot ImageViews in the order newAssignDrawAnim registered them; resetBall clears
	 * their foreground images.
	 */
	private ArrayList<ImageView> imBallList = new ArrayList<>();

	/**
	 * Ball drawables indexed by number minus one, so ball n is at n-1; holds forty entries after
	 * onActivityCreated.
	 */
	private ArrayList<BitmapDrawable> myBall = new ArrayList<>();
	private BallColor ballcolor = new BallColor();

	private final static String TAG = FragmentDraw.class.getName();
	private final static int mTotalBall = 40;
	/**
	 * Number of ranges genBalls draws from; it must not exceed the eight ranges listed there.
	 */
	private final static Integer ballNeeded = 8; // How many balls needed?

	@Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached here and cleared in onDetach; the posted banner task checks it for null before
        // loading.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

	// Required empty public constructor
	@SuppressWarnings("EmptyMethod")
	public FragmentDraw() {
		
	}

	static FragmentDraw newInstance() {
		return new FragmentDraw();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState ) {
		super.onCreateView(inflater, container, savedInstanceState);

		// mActivity was set in onAttach, which runs before onCreateView, so it is available here.
		bDebug = ((MyApp)mActivity.getApplication()).isDebug();
		mViewGroup = container;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return mView = inflater.inflate(R.layout.fragment_draw,
				container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The eight slot animations in slot order; the toggle listener captures this list and
		// starts or stops all of them together.
		ArrayList<AnimationDrawable> adList = new ArrayList<>();

		// Start reading preferences
		Context appContext = mActivity.getApplicationContext();
		SharedPreferences preferences = appContext.getSharedPreferences("JPBingo5SharedPrefs", Context.MODE_PRIVATE);

		// initialize ball color
		ballcolor.init();

		// Actual font size is loaded from dimens.xml
		int ball_fontsize = (int)getResources().getDimension(R.dimen.BallFontSize);

		// Load ball images and populate my balls from 1~40, replacing those of an earlier view
		myBall.clear();
		imBallList.clear();
		// For i = 7 the label is "07", used both as the text drawn on the ball and as the key for
		// its color; the result lands at myBall index 6.
		for ( int i=1; i<=mTotalBall; i++) {
			String b_num = String.format(Locale.US, "%02d", i);    // String format ball number
			myBall.add(writeOnDrawable(ballcolor.rtnBallColor("A", b_num), b_num, ball_fontsize));
		}

		// Setup drawable for each ball
		adList.add(newAssignDrawAnim(R.id.imDrawBall1, 1, 5));
		adList.add(newAssignDrawAnim(R.id.imDrawBall2, 6, 10));
		adList.add(newAssignDrawAnim(R.id.imDrawBall3, 11, 15));
		adList.add(newAssignDrawAnim(R.id.imDrawBall4, 16, 20));
		adList.add(newAssignDrawAnim(R.id.imDrawBall5, 21, 25));
		adList.add(newAssignDrawAnim(R.id.imDrawBall6, 26, 30));
		adList.add(newAssignDrawAnim(R.id.imDrawBall7, 31, 35));
		adList.add(newAssignDrawAnim(R.id.imDrawBall8, 36, 40));

		ToggleButton tToggle = mView.findViewById(R.id.btnToggle);
		// Setting the state before the listener is attached keeps this change from triggering
		// StartStopCallBack during setup.
		tToggle.setChecked(false); // Set default state, must call before we set OCL
		tToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					StartStopCallBack(true, adList);
				} else {
					StartStopCallBack(false, adList);
				}
			}
        });

		if ( mView != null ) {
			adContainerView = mView.findViewById(R.id.ad_view_container);

			// Call loadBanner() at the end of our initialization
			adContainerView.post(new Runnable() {
				@Override
				public void run() {
					if ( mActivity != null ) { loadBanner(); }
				}
			});

			// The "draw" preference defaults to false, so the native ad loads only when it has
			// been stored as true.
			boolean bNativeAds = preferences.getBoolean("draw", false );
			if ( bDebug ) {
				Log.d(TAG,"nativeAdsSP:bDraw:"+bNativeAds);
			}
			if ( bNativeAds ) { loadNativeAd(); }
		}
	}

	// Load Google AdMob Banner
	private void loadBanner() {
		// Any earlier banner is destroyed before a new one is created, so only one AdView is live.
		if ( adView != null ) { adView.destroy(); }
		adView = new AdView(mActivity);
        adView.setAdUnitId(getString(R.string.AdMob_unit_ID));
        // Emptying the container first leaves the new banner as its only child.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The size comes from the application object and is set before loadAd, which the ads
        // library requires.
        AdSize adSize = ((MyApp)mActivity.getApplication()).getAdSize();
        if ( bDebug ) { Log.d(TAG, "AdMob-adSize:"+adSize); }
        adView.setAdSize(adSize);

		AdListener adListener = new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if ( bDebug ) { Log.d(TAG, "loadBanner:onAdLoaded"); }
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				if ( bDebug ) { Log.d(TAG, "loadBanner:onAdFailedToLoad:"+errorCode); }
			}
		};
		adView.setAdListener(adListener);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

	private void loadNativeAd() {

		// Looked up once and captured by the load listener, which fills it when an ad arrives.
		FrameLayout nativeAdContainerView = mView.findViewById(R.id.nativeAd_view_container);

		// Load the Native Ad
		if ( mViewGroup != null ) {

			AdLoader.Builder adBuilder = new AdLoader.Builder(
					mActivity.getApplicationContext(),
					getString(R.string.AdMob_native_ID));

			adBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
				@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
					// The previous native ad is destroyed before the reference is replaced, so at
					// most one is held.
					if ( nativeAd != null ) { nativeAd.destroy(); }
					// Checked again because this callback runs later, asynchronously.
					if ( mViewGroup != null ) {
						nativeAd = unifiedNativeAd;
						LayoutInflater mInflater = (LayoutInflater) mViewGroup
								.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						if (mInflater != null) {
							// This local adView is the native ad view and shadows the banner field
							// of the same name.
							UnifiedNativeAdView adView = (UnifiedNativeAdView) mInflater
									.inflate(R.layout.ads_native_draw_layout, mViewGroup, false);
							populateUnifiedNativeAdView(unifiedNativeAd, adView);

							nativeAdContainerView.removeAllViews();
							nativeAdContainerView.addView(adView);
						}
					}
				}
			});

			// Native video ads start muted.
			VideoOptions videoOptions = new VideoOptions.Builder()
					.setStartMuted(true)
					.build();

			NativeAdOptions adOptions = new NativeAdOptions.Builder()
					.setVideoOptions(videoOptions)
					.build();

			adBuilder.withNativeAdOptions(adOptions);

			AdLoader adLoader = adBuilder.withAdListener (new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if ( bDebug ) { Log.d(TAG, "loadNativeAd:withAdListener:onAdLoaded"); }
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Failure is only logged; the native container keeps whatever it showed
					// before.
					if ( bDebug ) { Log.d(TAG, "loadNativeAd:withAdListener:onAdFailedToLoad:"+errorCode); }
				}
			}).build();

			adLoader.loadAd(new AdRequest.Builder().build());
		}
	}

	@SuppressWarnings("deprecation")
	private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		// Set up some listeners for hierarchy change on the MediaView.
		// This is used to scale the width of the ImageView up or down, depending on the aspect
		// ratio of the asset being displayed.
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		ViewGroup.OnHierarchyChangeListener hierarchyChangeListener =
				new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View parent, View child) {
						if (child instanceof ImageView) {
							((ImageView) child).setAdjustViewBounds(true);
						}
					}

					@Override
					public void onChildViewRemoved(View parent, View child) {
					}
				};

		mediaView.setOnHierarchyChangeListener(hierarchyChangeListener);
		adView.setMediaView(mediaView);

		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		// The headline is guaranteed to be in every UnifiedNativeAd.
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		// These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
		// check before trying to display them.
		if (nativeAd.getBody() == null) {
			// INVISIBLE keeps the body's space in the layout, while the other optional assets use
			// GONE and give up their space.
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.GONE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(
					nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.GONE);
		} else {
			((RatingBar) adView.getStarRatingView())
					.setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.GONE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// This method tells the Google Mobile Ads SDK that you have finished populating your
		// native ad view with this native ad. The SDK will populate the adView's MediaView
		// with the media content from this native ad.
		adView.setNativeAd(nativeAd);

		// A null media content hides the MediaView entirely.
		MediaContent mediaContent = nativeAd.getMediaContent();

		if (mediaContent != null) {
			adView.getMediaView().setMediaContent(mediaContent);

			VideoController vc = mediaContent.getVideoController();

			if (vc.hasVideoContent()) {
				// Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
				// VideoController will call methods on this object when events occur in the video
				// lifecycle.
				vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
					@Override
					public void onVideoEnd() {
						super.onVideoEnd();
					}
				});
			}
		} else {
			adView.getMediaView().setVisibility(View.GONE);
		}
	}

	/**
	 * The i-th value of mList is shown in view imDrawBall{i}. For example, [3, 9, ...] puts
	 * myBall.get(2), ball 03, into imDrawBall1. Values must be 1 to 40.
	 */
	private void updateBalls(List<Integer> mList) {
		Context appContext = mActivity.getApplicationContext();
		int ballindex = 0;
		for (Integer b_value : mList) {
			// Look up the ImageView imDrawBall1, imDrawBall2, ... by its resource name
			ballindex++;
			// Resolving the id by name needs a view for each position, so mList may hold at most
			// eight entries.
			int resId = getResources().getIdentifier("imDrawBall"+ballindex, "id",appContext.getPackageName());
			ImageView ballView = mView.findViewById(resId);
			ballView.setImageDrawable(myBall.get(b_value-1));
			// The logged slot number is zero-based, one less than the view name's suffix.
			if ( bDebug ) { Log.d(TAG, "Ball" + (ballindex - 1) + "=" + b_value); }
		}
	}

	/**
	 * Start clears the slot images and runs every animation on the slot backgrounds. Stop clears
	 * and halts them, then draws and shows a new result over the stopped backgrounds.
	 */
	private void StartStopCallBack(boolean start, ArrayList<AnimationDrawable> adlist) {
		if ( start ) {
			if (bDebug) { Log.d(TAG, "start clicked"); }
			// Clearing the foreground image lets the animated background underneath show through.
			resetBall();
			for (AnimationDrawable ad : adlist) {
				ad.start();    // Start drawable animations
			}
		} else {
			resetBall();
			if (bDebug) { Log.d(TAG, "stop clicked"); }
			for (AnimationDrawable ad : adlist) {
				ad.stop();    // Stop drawable animations
			}
		}
		// Display new drawable
		if (!start) {
			List<Integer> mList = genBalls(ballNeeded);
			updateBalls(mList);
		}
	}

	private void resetBall() {
		for ( ImageView ballview: imBallList ) {
			ballview.setImageDrawable(null);
			// Both calls leave the view with no foreground image, whether it was set by drawable
			// or by resource.
			ballview.setImageResource(0);
		}
	}

	// Create animation from drawable
	private AnimationDrawable newAssignDrawAnim(int imgDrawBall, int bindex,int eindex) {
		ArrayList<Integer> arrayIndex = new ArrayList<>();
		AnimationDrawable bingoDraw = new AnimationDrawable();
		ImageView ballView = mView.findViewById(imgDrawBall);

		ballView.setImageDrawable(null);
		ballView.setImageResource(0);

		// Initialize Array list with shuffled item, and populate the drawable frame
		for ( int i=bindex; i<=eindex; i++) { arrayIndex.add(i);}
		Collections.shuffle(arrayIndex);

		// Populate animation frame in drawable
		for ( int i=0; i<5; i++) {
			// Draw shuffled background ball
			Integer mindex = arrayIndex.get(i);
			// The number minus one gives the myBall index; five frames of 100 ms make one 500 ms
			// cycle.
			bingoDraw.addFrame(myBall.get(mindex - 1), 100); // 100 = 100msec
		}

		// Assign image and animation drawable
		ballView.setBackground(bingoDraw);
		imBallList.add(ballView);
		// Not one-shot, so the animation loops until StartStopCallBack stops it.
		bingoDraw.setOneShot(false);
		return bingoDraw;
	}

	// Random number from bindex to eindex, both inclusive
	private int rtnRan( int bindex, int eindex) {
		// For (6,10), nextInt(5) yields 0 to 4, and adding 6 gives 6 to 10; a new Random is built
		// on each call.
		return new Random().nextInt(eindex-bindex+1)+bindex;
	}

	/**
	 * Picks one number from each of the first `balls` ranges. For balls = 8, a possible result is
	 * [2,7,14,19,23,30,33,38].
	 */
	private List<Integer> genBalls(Integer balls) {
		int[][] mArr = {{1,5},{6,10},{11,15},{16,20},{21,25},{26,30},{31,35},{36,40}};
		List<Integer> mArrList = new ArrayList<Integer>();
		Integer ball;
		int index = 0;

		// Pick one ball from each range
		while ( index < balls ) {
			// Draws again while the number is already in the list, so the result holds no
			// duplicates.
			do {
				ball = rtnRan(mArr[index][0], mArr[index][1]);
			} while ( mArrList.contains(ball) );

			mArrList.add(ball);
			index++;
		}
		// Each range lies above the one before, so ascending order matches range order and slot i
		// shows range i's pick.
		Collections.sort(mArrList);
		return mArrList;
	}

	/**
	 * Decodes the ball image and copies it as a mutable ARGB_8888 bitmap, because Canvas can only
	 * draw onto a mutable bitmap. It then draws the label centered in black bold and wraps the
	 * bitmap as a drawable.
	 */
	private BitmapDrawable writeOnDrawable(int drawableId, String text, int fontsize) {
		Bitmap bm = BitmapFactory
				.decodeResource(getResources(), drawableId)
				.copy(Bitmap.Config.ARGB_8888, true);

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setStyle(Style.FILL);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD)); // Set font & STYLE
		paint.setTextAlign(Align.CENTER);
		paint.setStrokeWidth(1);

		int bwidth = bm.getWidth();
		int bheight = bm.getHeight();

		// A negative font size means: derive it from the bitmap size
		if ( fontsize < 0 ) { paint.setTextSize(Math.min(bwidth, bheight) / 2);
		} else {
			paint.setTextSize(fontsize);
		}

		Canvas canvas = new Canvas(bm);

		// Vertically center the text on the bitmap
		float adb_distance_from_top = (bheight / 2.0f)
				- (paint.descent() + paint.ascent()) / 2 + 1;

		// Draw the text
		canvas.drawText(text, (bwidth / 2.0f), adb_distance_from_top, paint);

		return new BitmapDrawable(getResources(), bm);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the banner and the native ad when the fragment is destroyed.
		if (adView != null) {
			adView.destroy();
			if (bDebug) { Log.d(TAG, "AdMob:destroy"); }
		}
		if (nativeAd != null) { nativeAd.destroy(); }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only the banner is paused and resumed; the native ad is not.
		if (adView != null) {
			adView.pause();
			if (bDebug) { Log.d(TAG, "AdMob:pause"); }
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
			if (bDebug) { Log.d(TAG, "AdMob:resume"); }
		}
	}
}
