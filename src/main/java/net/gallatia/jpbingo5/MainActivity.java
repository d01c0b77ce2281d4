/*
 * Main screen of the app: it applies the saved font style, starts the ads SDK and Firebase,
 * registers the messaging token with a server, and builds a scrollable tab bar over a ViewPager of
 * fragments. The remote config value "jpbingo5_ads" goes through updatedSharedPrefs into shared
 * preferences and the interstitial ad limits, once at startup from the values already active and
 * again when a fetch completes. The options menu reloads the current tab's fragment through
 * reloadFragment, or opens the settings, the store page or the privacy page. Returning from
 * settings restarts the activity, and leaving needs two back presses within two seconds.
 */
package net.gallatia.jpbingo5;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public static final String DRAW_TAB = "DRAW";
    public static final String HISTORY_TAB = "HISTORY";
    public static final String LATEST_TAB = "LATEST";
    public static final String STAT_TAB = "CHART";
    public static final String ANALYSIS_TAB = "ANALYSIS";
    private static final String TAG = MainActivity.class.getName();
    /**
     * TabList and TAB_ICON are indexed by tab position, so their order must follow the adapter's
     * page order, and each needs at least as many entries as there are tabs or the loop in
     * onCreate goes out of bounds.
     */
    private static final String[] TabList = {LATEST_TAB, HISTORY_TAB, ANALYSIS_TAB, STAT_TAB, DRAW_TAB};
    private static final int[] TAB_ICON = { R.drawable.ic_latest, R.drawable.ic_history, R.drawable.ic_analysis,
            R.drawable.ic_stat, R.drawable.ic_random};
    /**
     * Request code for the settings screen, matched in onActivityResult.
     */
    private static final int RESULT_SETTINGS = 1;
    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
    /**
     * Set from the application's current tab each time refresh is chosen.
     */
    public String lCurTab;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Set by the first back press and cleared two seconds later by a posted Runnable.
     */
    private boolean _doubleBackToExitPressedOnce = false;
    private boolean bDebug;
    /**
     * Sampled once in onCreate; the token callback reads this value rather than checking the
     * network again.
     */
    private boolean withInternet;
    /**
     * Its request limits are overwritten by updatedSharedPrefs whenever remote config values are
     * parsed.
     */
    private myInterstitalAd interstitialAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply the selected theme
        MyPreferences prefs = new MyPreferences(this);
        // The style is applied before super.onCreate and setContentView so that the views inflated
        // from the layout use the chosen font style.
        getTheme().applyStyle(prefs.getFontStyle().getResId(), true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bDebug = ((MyApp) getApplication()).isDebug();

        Context context = getApplicationContext();
        // Private preferences file that receives the ad settings written by updatedSharedPrefs.
        mSharedPreferences = context.getSharedPreferences("JPBingo5SharedPrefs", Context.MODE_PRIVATE);

        // Devices with these ids receive test ads through the request configuration built below.
        final List<String> testDeviceIds = Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB", "034EDCCA54D1218AD38737C17B17F457", "C0D2150FBA9AFC0E5BC97D7A9EEA7F11", "F8A8EE9FBC77AA9D2CBDFF3140B6441A", "E39FA998808D3514403B202DFB1DD970", "D12E176474D3C38A083317BA057F9AC4");
        // The initialization result is not used; ad setup continues without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        // Ads play muted and at zero volume.
        MobileAds.setAppVolume(0.0f);
        MobileAds.setAppMuted(true);

        FirebaseApp.initializeApp(this);

        // Created before any call to updatedSharedPrefs, which sets its limits; if it were null
        // there, the exception would be swallowed by that method's catch and the limits would stay
        // unset.
        interstitialAd = new myInterstitalAd(this, 10);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Limit remote config fetches to once an hour and set the in-app defaults
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // 3600 seconds, so a new fetch reaches the server at most once per hour and otherwise uses
        // cached values.
        builder.setMinimumFetchIntervalInSeconds(3600);
        mFirebaseRemoteConfig.setConfigSettingsAsync(builder.build());
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Runs asynchronously with this activity as the listener's scope; on success the freshly
        // fetched value is parsed again.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activate();
                    String json = mFirebaseRemoteConfig.getString("jpbingo5_ads");
                    updatedSharedPrefs(json);
                } else {
                    Log.d(TAG, "RemoteConfig:Fetch failed");
                }
            }
        });
        // A synchronous read of whatever values are active now, either from an earlier fetch or
        // the XML defaults, so the ad limits are set even if the fetch fails or has not yet
        // finished.
        String json = mFirebaseRemoteConfig.getString("jpbingo5_ads");
        updatedSharedPrefs(json);

        // Oreo start
        // Create the notification channel for API level 26 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and the visible name are both the app name; notifications must use
            // this same id to land in this channel.
            String channel_id = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channel_id, description, importance);

            // Pattern in milliseconds: wait 100, vibrate 100, pause 200.
            channel.setVibrationPattern(new long[]{100, 100, 200});
            channel.enableVibration(true);
            channel.setShowBadge(true);

            channel.canShowBadge();
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        // Oreo end
        FirebaseMessaging.getInstance().subscribeToTopic("JPBINGO5_TOPICS");
        if (bDebug) {
            Log.v(TAG, "------------ JPBINGO5 ------------------");
        }
        // The network check happens once, before the token callback below runs.
        withInternet = ((MyApp)getApplication()).isNetworkAvailable();
        // The token arrives asynchronously; it is sent only when the task succeeded, has a result
        // and the device was online at startup.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    if (bDebug) {
                        Log.d(TAG, "getInstanceId failed");
                    }
                    return;
                }

                // A successful task with a null result is skipped without logging.
                if (task.getResult() != null) {
                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    String lLanguage = ((MyApp)getApplication()).rtnLanguage();
                    String lUser = ((MyApp)getApplication()).rtnUserName();
                    // Register the token with the server
                    if (withInternet) {
                        HttpGetter getter = new HttpGetter();
                        // The token and language go through encodeParam; rtnUserName already
                        // URL-encodes the user name, so it is not encoded twice.
                        String url = "https://apps.example/android/jpbingo5/admin/regAndroid.php?regid=" + encodeParam(token) + "&lang=" + encodeParam(lLanguage) + "&user=" + lUser;
                        if (bDebug) {
                            Log.d(TAG, "URL: " + url);
                        }
                        try {
                            // Any exception from starting the request is caught and logged, so a
                            // failed registration does not stop onCreate.
                            getter.execute(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (bDebug) {
                                Log.e(TAG, "ERROR ERROR ERROR HttpGetter");
                            }
                        }
                    } else {
                        if (bDebug) {
                            Log.v(TAG, "No internet acccess!!!");
                        }
                    }
                }
            }
        });

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Kept in a field so reloadFragment can look up the fragment behind a tab.
        fragmentPagerAdapter = new MyFragmentPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Scrollable mode lets all five tabs stay reachable on narrow screens.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets the icon and tag stored at its position, so tab 0 shows ic_latest and is
        // tagged LATEST.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setIcon(TAB_ICON[i]);
                tab.setTag(TabList[i]);
            }
        }
        // The listener gets the interstitial ad so that switching tabs can involve ad display.
        tabLayout.addOnTabSelectedListener(new MyTabLayoutListener(this, interstitialAd));
        ((MyApp)getApplication()).setCurrentTab(LATEST_TAB);

        // Set up toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(R.mipmap.ic_launcher);
        }
        setTitle(getString(R.string.app_name));

    }

    // Encodes a value for use as a URL query parameter
    private static String encodeParam(String value) {
        // A null value is sent as the literal text "null" rather than being left out.
        if (value == null) {
            return "null";
        }
        try {
            // Spaces become "+" and reserved characters are percent-escaped, e.g. "a b&c" gives
            // "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java platforms, so this fallback only returns the raw
            // value in theory.
            return value;
        }
    }

    /**
     * Expects JSON shaped
     * {"intersitialAds":{"initCount":..,"instersitial_ads":..},"nativeAds":{"latest":bool,"draw":bool}},
     * with the keys spelled exactly as below. Non-JSON text, a missing key or a non-boolean flag
     * throws before anything is saved, and the catch only logs it. getString also turns numbers
     * into text, so {"initCount":3,"instersitial_ads":5} leads to setMaxRequest(5) and
     * setInitCount(3).
     */
    private void updatedSharedPrefs(final String json) {
        try {
            JSONObject ads = new JSONObject(json);
            JSONObject iads = ads.getJSONObject("intersitialAds");
            String sInitCount = iads.getString("initCount");
            if (bDebug) {
                Log.d(TAG, "updatedSharedPrefs:sInitCount:" + sInitCount);
            }
            String sIntersitialAds = iads.getString("instersitial_ads");
            if (bDebug) {
                Log.d(TAG, "updatedSharedPrefs:sIntersitialAds:" + sIntersitialAds);
            }
            JSONObject nads = ads.getJSONObject("nativeAds");
            boolean bLatest = nads.getBoolean("latest");
            if (bDebug) {
                Log.d(TAG, "updatedSharedPrefs:bLatest:" + bLatest);
            }
            boolean bDraw = nads.getBoolean("draw");
            if (bDebug) {
                Log.d(TAG, "updatedSharedPrefs:bDraw:" + bDraw);
            }
            // The value read from "instersitial_ads" is saved under the key "intersitialAds"; code
            // that reads these preferences must use the stored key names.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("initCount", sInitCount);
            editor.putString("intersitialAds", sIntersitialAds);
            editor.putBoolean("latest", bLatest);
            editor.putBoolean("draw", bDraw);
            // apply writes in the background, and it runs before the integer parsing, so the
            // preferences are saved even if a count is not a whole number and the ad limits below
            // are then left unchanged.
            editor.apply();
            interstitialAd.setMaxRequest(Integer.parseInt(sIntersitialAds));
            interstitialAd.setInitCount(Integer.parseInt(sInitCount));
        } catch (Throwable t) {
            if (bDebug) {
                Log.d(TAG, "updatedSharedPrefs:Could not parse malformaed " + json + ":" + t.getMessage());
            }
        }
    }
    /**
     * Uses the framework action bar, not the support one; when it is null no navigation item is
     * saved or restored.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when onSaveInstanceState stored an index, which it does only when the
        // action bar was non-null.
        if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
            if (getActionBar() != null) {
                getActionBar().setSelectedNavigationItem(savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getActionBar() != null) {
            outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, getActionBar().getSelectedNavigationIndex());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only a refresh that reloads data returns true; the other actions run but the method
        // still returns false.
        boolean bAction = false;
        Intent intent;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                if (bDebug) {
                    Log.d(TAG, ((MyApp)getApplication()).getCurrentTab());
                }
                // The current tab name is kept in the application object, which onCreate sets to
                // LATEST_TAB.
                lCurTab = ((MyApp)getApplication()).getCurrentTab();
              	bAction = reloadFragment(lCurTab);
                if (bAction) {
                    makeToast(getResources().getString(R.string.msg_refreshdone));
                }
                break;
            case R.id.action_settings:
                // Show settings
                intent = new Intent(this, SettingsActivity.class);
                startActivityForResult(intent, RESULT_SETTINGS);
                break;
            case R.id.action_rating:
                // Show rating
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // The market URI needs a store app to handle it; without one the user sees an
                // error toast instead of a crash.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    makeToast(getString(R.string.error_title));
                }
                break;
            case R.id.action_privacy:
                String url = "https://apps.example/android/jpbingo5/web/jpbingo5_privacypolicy.html";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                break;
        }
        return bAction;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESULT_SETTINGS:
                // Restart activity
			    // Finishing and restarting with the same intent reruns onCreate, picking up
			    // changed preferences such as the font style; resultCode is not checked.
			    finish();
			    // This runs for any result code, so the activity restarts even if the settings
			    // screen was cancelled.
			    startActivity(getIntent());
                break;
        }
    }

	private boolean reloadFragment(String lTabName) {
        if (bDebug) {
            Log.d(TAG, "Reloading " + lTabName);
        }
        // Converts the tab name to its position in TabList, e.g. HISTORY_TAB gives 1, and asks the
        // adapter for the fragment registered at that position.
        int iTabName = Arrays.asList(TabList).indexOf(lTabName);
        Fragment fragment = fragmentPagerAdapter.getRegisteredFragment(iTabName);
        // Picks which fragment type to cast to; DRAW_TAB matches no case, so i stays -1, nothing
        // reloads and the result is false.
        int i = -1;
        switch (lTabName) {
            case LATEST_TAB:
                i = 0;
                break;
            case HISTORY_TAB:
                i = 1;
                break;
            case STAT_TAB:
                i = 2;
                break;
            case ANALYSIS_TAB:
                i = 3;
                break;
        }
		boolean bResult = false;
        switch (i) {
			case 0:
                bResult = ((FragmentLatest) fragment).loadData();
				break;
			case 1:
                bResult = ((FragmentHistory) fragment).loadData();
				break;
			case 2:
                bResult = ((FragmentStatTab) fragment).loadData();
				break;
			case 3:
                bResult = ((FragmentAnalysisTab) fragment).loadData();
				break;
		}
		
		return bResult;
	}

    public void makeToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (bDebug) {
            Log.i(TAG, "onBackPressed--");
        }
        // A second press inside the two-second window falls through to the default back behaviour
        // and leaves the screen.
        if (_doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this._doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.msg_backtwice), Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the reset runs there after 2000 ms and
        // reopens the window for a single press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                _doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

}
