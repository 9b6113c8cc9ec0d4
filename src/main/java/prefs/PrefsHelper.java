/*
 * Wraps the app's private preferences file "pindown" in a lazily created singleton, so every
 * caller reads and writes the same SharedPreferences object. Values are strings only, and writes
 * go through apply, which updates memory at once and saves to disk later.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalladex.pindown.MyAPP;

/**
 * String values in the app's SharedPreferences file "pindown".
 */
public class PrefsHelper {

    /**
     * Public and non-final, so tests can reset it to null between runs; getInstance builds it
     * again on the next use.
     */
    public static PrefsHelper instance;

    public SharedPreferences prefs;

    public PrefsHelper() {
        // Needs MyAPP.getInstance() to be set already, so the helper cannot be built before the
        // application object exists.
        prefs = MyAPP.getInstance().getSharedPreferences("pindown", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply reports no failure; a getString right after still sees the new value, because the
        // in-memory map is updated first.
        prefs.edit().putString(key, value).apply();
    }
}
