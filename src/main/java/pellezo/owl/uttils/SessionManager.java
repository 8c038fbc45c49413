/*
 * Static save and get pairs over SharedPreferences, one string key per field. The caller passes
 * the preferences in, so a value saved through one preferences object is only seen by reads
 * through the same file.
 */
package pellezo.owl.uttils;

import android.content.SharedPreferences;

/**
 * The signed-in user, kept in the given preferences. A value never saved reads as "".
 */
public class SessionManager {
    private static void save(SharedPreferences prefs, String key, String value) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a get straight after a save already returns the new value.
        prefs.edit().putString(key, value).apply();
    }

    public static void save_user_id(SharedPreferences prefs, String value) { save(prefs, "user_id", value); }
    /**
     * A saved "" cannot be told apart from a key that was never saved.
     */
    public static String get_user_id(SharedPreferences prefs) { return prefs.getString("user_id", ""); }

    /**
     * The stored key is the exact string "fisrtName"; names already saved on a device live under
     * it, so changing the string would make them read as "".
     */
    public static void save_firstName(SharedPreferences prefs, String value) { save(prefs, "fisrtName", value); }
    public static String get_firstName(SharedPreferences prefs) { return prefs.getString("fisrtName", ""); }

    public static void save_emailid(SharedPreferences prefs, String value) { save(prefs, "emailid", value); }
    public static String get_emailid(SharedPreferences prefs) { return prefs.getString("emailid", ""); }

    public static void save_mobile(SharedPreferences prefs, String value) { save(prefs, "mobile", value); }
    public static String get_mobile(SharedPreferences prefs) { return prefs.getString("mobile", ""); }

    public static void save_address(SharedPreferences prefs, String value) { save(prefs, "address", value); }
    public static String get_address(SharedPreferences prefs) { return prefs.getString("address", ""); }

    public static void save_zipcode(SharedPreferences prefs, String value) { save(prefs, "zipcode", value); }
    public static String get_zipcode(SharedPreferences prefs) { return prefs.getString("zipcode", ""); }

    public static void save_image(SharedPreferences prefs, String value) { save(prefs, "image", value); }
    public static String get_image(SharedPreferences prefs) { return prefs.getString("image", ""); }
}
