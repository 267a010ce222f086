/*
 * Names the preference keys the app stores and the values to use when a key is absent.
 */
package x4;

/**
 * Preference keys and their defaults.
 */
public class PrefKeys
{
    public static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
    // Smallest soft keyboard height, in dp, that is taken as a keyboard.
    public static final int KEYBOARD_HEIGHT_MIN = 200;

    public static final String KEY_SOUND_ENABLED = "sound_enabled";
    public static final boolean DEFAULT_SOUND_ENABLED = true;
    public static final String KEY_VIBRATION_ENABLED = "vibration_enabled";
    public static final boolean DEFAULT_VIBRATION_ENABLED = true;
    public static final String KEY_AUTO_SAVE_ENABLED = "auto_save_enabled";
    public static final boolean DEFAULT_AUTO_SAVE_ENABLED = true;

    /**
     * Together these defaults mean by date, descending, with favourites not put first; these are
     * the same three choices getOrder reads through app.
     */
    public static final String KEY_SORT_BY_DATE = "sort_by_date";
    public static final boolean DEFAULT_SORT_BY_DATE = true;
    public static final String KEY_SORT_DESCENDING = "sort_descending";
    public static final boolean DEFAULT_SORT_DESCENDING = true;
    public static final String KEY_FAVORITE_FIRST = "favorite_first";
    public static final boolean DEFAULT_FAVORITE_FIRST = false;

    /**
     * Has no default here; showRateDialog sets the count to -1 through app.
     */
    public static final String KEY_RATE_COUNT = "rate_count";
}
