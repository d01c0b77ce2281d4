package net.gallatia.jpbingo5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void opensWithTabsChannelTopicAdPrefsAndRegistration() {
        start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"Latest", "History", "Analysis", "Chart", "Draw"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals("JP Bingo 5", activity.getSupportActionBar().getTitle().toString());
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("JP Bingo 5"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("JPBINGO5_TOPICS"));

        SharedPreferences prefs = activity.getSharedPreferences("JPBingo5SharedPrefs", Context.MODE_PRIVATE);
        assertEquals("3", prefs.getString("initCount", null));
        assertEquals("5", prefs.getString("intersitialAds", null));
        assertTrue(prefs.getBoolean("latest", false));
        assertTrue(prefs.getBoolean("draw", false));

        assertEquals(1, server.registrations().size());
        String query = server.registrations().get(0);
        assertTrue(query, query.matches("regid=[0-9a-f]{32}&lang=en&user=net.gallatia.jpbingo5%3AFCM%3A%28[^)]*%29%3A.*"));
        System.out.println(Arrays.asList(query));
    }
}
