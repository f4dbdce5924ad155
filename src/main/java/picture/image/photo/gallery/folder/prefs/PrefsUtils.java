/*
 * Reads and writes one integer, the chosen sort action, in whatever SharedPreferences the caller
 * passes in. getSortedAction returns defValue until setSortedAction has stored a value.
 */
package picture.image.photo.gallery.folder.prefs;

import android.content.SharedPreferences;

public class PrefsUtils {

    private static final String KEY_SORTED_ACTION = "sorted_action";

    public static int getSortedAction(SharedPreferences sharedPreferences, int defValue) {
        return sharedPreferences.getInt(KEY_SORTED_ACTION, defValue);
    }

    public static void setSortedAction(SharedPreferences sharedPreferences, int sortedAction) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_SORTED_ACTION, sortedAction);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }
}
