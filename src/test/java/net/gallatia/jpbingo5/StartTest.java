/*
 * Checks the main activity's first start: the tabs and action bar, the notification channel, the
 * messaging topic, the default SharedPreferences, a single registration query to the server, and
 * the interstitial's limits. It also checks that config strings passed to updatedSharedPrefs in
 * the two tested forms leave those defaults untouched. Lastly it checks the interstitial show and
 * reload counter using the stub's test fill switch.
 */
package net.gallatia.jpbingo5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void opensWithTabsChannelTopicAdPrefsAndRegistration() throws Exception {
        start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"Latest", "History", "Analysis", "Chart", "Draw"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals("JP Bingo 5", activity.getSupportActionBar().getTitle().toString());
        int barOptions = activity.getSupportActionBar().getDisplayOptions();
        // Masking to the two flags makes the check ignore any other display options.
        assertEquals(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME,
                barOptions & (ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("JP Bingo 5"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("JPBINGO5_TOPICS"));

        SharedPreferences prefs = activity.getSharedPreferences("JPBingo5SharedPrefs", Context.MODE_PRIVATE);
        assertEquals("3", prefs.getString("initCount", null));
        assertEquals("5", prefs.getString("intersitialAds", null));
        assertTrue(prefs.getBoolean("latest", false));
        // The values "3" and "5" match the interstitial's mRequest and maxRequest checked below.
        assertTrue(prefs.getBoolean("draw", false));

        assertEquals(1, server.registrations().size());
        String query = server.registrations().get(0);
        // The regid is 32 lowercase hex digits. The user value is the package name followed by
        // URL-encoded ":FCM:(", any text, "):" and a free tail.
        assertTrue(query, query.matches("regid=[0-9a-f]{32}&lang=en&user=net.gallatia.jpbingo5%3AFCM%3A%28[^)]*%29%3A.*"));

        assertEquals(5, field(field(activity, "interstitialAd"), "maxRequest"));
        assertEquals(3, field(field(activity, "interstitialAd"), "mRequest"));
    }

    @Test
    public void malformedAdsConfigLeavesPrefsAndLimitsAsTheyWere() throws Exception {
        start();
        // updatedSharedPrefs is private, so it is invoked by reflection. The first string lacks
        // its closing brace; the second is balanced JSON.
        Method update = MainActivity.class.getDeclaredMethod("updatedSharedPrefs", String.class);
        update.setAccessible(true);
        update.invoke(activity, "{\"intersitialAds\":{\"initCount\":\"1\",\"instersitial_ads\":\"2\"}");
        update.invoke(activity, "{\"intersitialAds\":{\"initCount\":\"1\",\"instersitial_ads\":\"2\"},\"nativeAds\":{\"latest\":false}}");
        SharedPreferences prefs = activity.getSharedPreferences("JPBingo5SharedPrefs", Context.MODE_PRIVATE);
        assertEquals("3", prefs.getString("initCount", null));
        assertEquals("5", prefs.getString("intersitialAds", null));
        assertTrue(prefs.getBoolean("latest", false));
        assertEquals(5, field(field(activity, "interstitialAd"), "maxRequest"));
        assertEquals(3, field(field(activity, "interstitialAd"), "mRequest"));
    }

    @Test
    public void interstitialShowsOncePerMaxRequestAndWaitsAtTheMaximumWithoutAnAd() throws Exception {
        start();
        // The test fill flag is static, so the finally block clears it again to keep later tests
        // on no-fill.
        InterstitialAd.setTestFill(true);
        try {
            myInterstitalAd ad = new myInterstitalAd(activity, 3);
            idle();
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                ad.showAd();
                // 'S' means the ad was shown, which clears isLoaded. '-' means it stayed loaded.
                // With 3, shows land on calls 1, 4 and 7.
                shown.append(ad.isLoaded() ? '-' : 'S');
                idle();
            }
            assertEquals("S--S--S", shown.toString());

            InterstitialAd.setTestFill(false);
            ad = new myInterstitalAd(activity, 3);
            idle();
            for (int i = 0; i < 4; i++) {
                ad.showAd();
            }
            assertFalse(ad.isLoaded());
            // With no ad ever loaded, four calls leave mRequest at 3 rather than 4.
            assertEquals(3, field(ad, "mRequest"));
        } finally {
            InterstitialAd.setTestFill(false);
        }
    }

    /**
     * getDeclaredField searches only the object's own class, so the named field must be declared
     * there and not in a superclass.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
