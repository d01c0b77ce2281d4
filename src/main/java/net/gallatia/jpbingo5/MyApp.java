/*
 * Provides app-wide helpers that the screens share. It derives a short language code from the
 * default locale and builds a URL-encoded identity string from the package name, version and
 * device. It also sizes an adaptive anchored banner to the screen width in dp, checks for an
 * active network, and holds the current tab string, which MyTabLayoutListener writes on each tab
 * selection. rtnUserName depends on rtnVersionName and rtnDeviceName. gDebug is fixed at false, so
 * every debug log branch and the debug version suffix are skipped.
 */
package net.gallatia.jpbingo5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdSize;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class MyApp extends MultiDexApplication {
    private static final String TAG = MyApp.class.getName();
    private final Boolean gDebug = false;
    /**
     * Tag of the last selected tab, as written by MyTabLayoutListener; it stays null until a tab
     * is first selected.
     */
    private String curTab;

    public Boolean isDebug() {
        return gDebug;
    }

    /**
     * Returns "cn" for simplified Chinese and "tw" for other Chinese locales. Any other locale
     * gives the first two characters of its lower-cased string, e.g. en_US gives "en" and fr_FR
     * gives "fr".
     */
    public String rtnLanguage() {
        if (gDebug) {
            Log.d(TAG, "rtnLanguage:toString:" + Locale.getDefault().toString());
            Log.d(TAG, "rtnLanguage:getDisplayLanguage:"
                    + Locale.getDefault().getDisplayLanguage());
            Log.d(TAG, "rtnLanguage:getISO3Language:" + Locale.getDefault().getISO3Language());
            Log.d(TAG, "rtnLanguage:getLanguage:" + Locale.getDefault().getLanguage());
            Log.d(TAG, "rtnLanguage:getISO3Country:" + Locale.getDefault().getISO3Country());
            Log.d(TAG, "rtnLanguage:getCountry:" + Locale.getDefault().getCountry());
            Log.d(TAG, "rtnLanguage:SIMPLIFIED_CHINESE:" + Locale.SIMPLIFIED_CHINESE.toString());
        }

        String sLocale = Locale.getDefault().toString();
        // Stays "cn" only for a Chinese locale that neither branch below switches to "tw".
        String sLang = "cn";

        if (sLocale.contains("zh")) {
            // With a script tag only the last four characters decide, so zh_CN_#Hans keeps "cn".
            if (sLocale.contains("#")) {
                //locale with script tag, e.g. zh_TW_#Hant
                if (sLocale
                        .substring(sLocale.length() - 4)
                        .toLowerCase()
                        .equals("hant")) {
                    sLang = "tw";
                }
            } else if (!sLocale.equals(Locale.SIMPLIFIED_CHINESE.toString())) {
                // Without a script tag, any Chinese locale other than exactly zh_CN counts as
                // traditional, e.g. zh_HK gives "tw".
                sLang = "tw";
            }
        } else {
            // Reached only when "zh" appears nowhere in the locale string, since contains is a
            // substring test on the whole string.
            sLang = sLocale.toLowerCase().substring(0, 2);
        }
        if (gDebug) Log.d(TAG, "rtnLanguage:sLang:" + sLang);
        return sLang;
    }

    /**
     * Builds package:FCM:version:device, then form-encodes it so the colons, parentheses and
     * spaces become escapes. If UTF-8 is reported unsupported, the whole value falls back to
     * "FCM".
     */
    public String rtnUserName() {
        //使用正確的App名稱
        String sUserName = getPackageName() + ":FCM:" + rtnVersionName() + ":" + rtnDeviceName();
        try {
            sUserName = URLEncoder.encode(sUserName, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            sUserName = "FCM";
        }
        return sUserName;
    }

    /**
     * Divides the pixel width by density to get dp, e.g. 1080 px at density 2.75 gives 392 dp
     * after the int cast truncates 392.7. That width is then used for an anchored adaptive banner
     * in the current orientation.
     */
    public AdSize getAdSize() {
        // Determine the screen width (in dp) to use for ad sizing.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public String getCurrentTab() {
        return curTab;
    }

    public void setCurrentTab(String curTab) {
        this.curTab = curTab;
    }

    /**
     * Avoids repeating the maker when the model already starts with it, case-sensitively. Maker
     * "Acme" with model "X1" gives "ACME X1", while model "AcmeX1" alone becomes "ACMEX1".
     */
    public String rtnDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String deviceName;
        if (model.startsWith(manufacturer)) {
            deviceName = model.toUpperCase();
        } else {
            deviceName = manufacturer.toUpperCase() + " " + model;
        }
        return deviceName;
    }

    /**
     * Treats any non-null active network info as available, without consulting its connected
     * state.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Wraps the installed versionName in parentheses, e.g. "(1.2)". When gDebug is set it adds
     * "(D)" and the screenLayout string. Any exception, including a missing package, yields "FCM".
     */
    public String rtnVersionName() {
        String sVersionName;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (gDebug) {
                sVersionName = "(" + pInfo.versionName + ")(D)(" + getString(R.string.screenLayout) + ")";
            } else {
                sVersionName = "(" + pInfo.versionName + ")";
            }
        } catch (Exception ex) {
            if (gDebug) Log.d(TAG, "Exception:" + ex.toString());
            sVersionName = "FCM";
        }
        return sVersionName;
    }
}
