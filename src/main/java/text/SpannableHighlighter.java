/*
 * Gives the storage paths the app uses, and builds a spanned copy of a text in which each
 * case-insensitive match of a query has a background color. Notes live in the app's external files
 * directory, which getNotesPath returns.
 */
package text;

import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

import k4.AppContext;

/**
 * Where the notes live, and the highlighting of a search query in a note's text.
 */
public class SpannableHighlighter
{
    static final String LEGACY_FOLDER = "VoiceMemo";
    static final int HIGHLIGHT_COLOR = 0xffffeb3b;

    /**
     * The external files directory: the notes and db/app-db are kept here.
     */
    public static String getTargetDir()
    {
        return AppContext.getContext().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * The folder on shared storage that earlier versions of the app wrote to.
     */
    public static String getLegacyDir()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LEGACY_FOLDER;
    }

    public static String getNotesPath()
    {
        return getTargetDir();
    }

    /**
     * Marks every occurrence of query in text, whatever the case.
     */
    public static Spannable highlight(String text, String query)
    {
        SpannableString spannable = new SpannableString(text);
        // A null or empty query returns the text unmarked; an empty query would otherwise match at
        // every index.
        if (query == null || query.length() == 0) return spannable;

        String lowerText = text.toLowerCase();
        String lowerQuery = query.toLowerCase();

        // Each search resumes after the end of the previous match, so matches never overlap: the
        // query aa marks 0-2 and 2-4 in aaaa, and only 0-2 in aaa.
        for (int start = lowerText.indexOf(lowerQuery) ; start >= 0 ; start = lowerText.indexOf(lowerQuery, start + lowerQuery.length()))
        {
            spannable.setSpan(new BackgroundColorSpan(HIGHLIGHT_COLOR), start, start + lowerQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
