/*
 * Stores the chosen FontStyle as its enum constant name under FONT_STYLE in the default shared
 * preferences. SettingPrefsActivity listens for that same key.
 */
package net.gallatia.jpbingo5;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class MyPreferences {

    private static final boolean bDebug = false;
    private static final String TAG = MyPreferences.class.getName();
    private static final String FONT_STYLE = "FONT_STYLE";
    private final Context context;

    public MyPreferences(Context context) {
        this.context = context;
    }

    private SharedPreferences open() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private SharedPreferences.Editor edit() {
        return open().edit();
    }

    public FontStyle getFontStyle() {
        // Gives Medium when nothing is stored; valueOf throws if the stored text is not a
        // FontStyle name.
        return FontStyle.valueOf(open().getString(FONT_STYLE, FontStyle.Medium.name()));
    }

    public void setFontStyle(FontStyle fontstyle) {
        // commit writes synchronously, so a following getFontStyle sees the new value.
        edit().putString(FONT_STYLE, fontstyle.name()).commit();
    }

}
