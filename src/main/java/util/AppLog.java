/*
 * Logs under one tag, filtered by level, and converts between dp and px using the system display
 * density.
 */
package util;

import android.content.res.Resources;
import android.util.Log;

/**
 * Logging with a level (0 errors only, 1 info, 2 debug) and dp/px conversion.
 */
public class AppLog
{
    static final String TAG = "VoiceMemo";

    /**
     * Public and changeable: 0 keeps only errors, 2 adds debug messages.
     */
    public static int level = 1;

    public static void log(String message)
    {
        if (level >= 1) Log.i(TAG, String.valueOf(message));
    }

    public static void info(String format, Object... args)
    {
        if (level >= 1) Log.i(TAG, String.format(format, args));
    }

    public static void debug(String format, Object... args)
    {
        if (level >= 2) Log.d(TAG, String.format(format, args));
    }

    public static void error(String message)
    {
        // Errors ignore level, and String.valueOf turns a null message into the text null.
        Log.e(TAG, String.valueOf(message));
    }

    public static float toDp(float px)
    {
        // At density 2, 100 px gives 50 dp; dpToPx does the reverse.
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp)
    {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
