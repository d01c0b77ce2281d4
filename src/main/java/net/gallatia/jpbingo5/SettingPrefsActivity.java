/*
 * A preference screen built from the preferences XML resource. It watches the default shared
 * preferences and finishes its host activity when FONT_STYLE changes, the key MyPreferences reads.
 */
package net.gallatia.jpbingo5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class SettingPrefsActivity extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final boolean bDebug = false;
    private static final String TAG = SettingPrefsActivity.class.getName();
    private static final String FONT_STYLE = "FONT_STYLE";
    /**
     * Assigned in onCreatePreferences, which runs before onStart, so onStart and onStop act on
     * this same instance.
     */
    private SharedPreferences sharedPreferences;
    private Activity mActivity;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Kept so changeFontSize can finish the host activity; onDetach clears it.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // Registered here and again in onStart, paired with unregistering in onStop.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(FONT_STYLE)) {
            changeFontSize();
        }
    }

    private void changeFontSize() {
        //close the activity after font size changes
        mActivity.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

}
