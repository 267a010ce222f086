/*
 * Couples a note's text file with its MAIN row. A note read from disk gets createTime from its
 * file name in load and its row fields through copyFrom; a new note gets both from create. save
 * writes only the file, and delete removes the file at once and the row on a background thread.
 * refresh must run off the UI thread before an insert, so that the stored row is replaced rather
 * than duplicated.
 */
package model;

import android.os.AsyncTask;

import com.soltavan.voicememo.db.AppDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import text.SpannableHighlighter;
import util.AppLog;

/**
 * A note: the text file <createTime>.txt in the notes folder, and its row in MAIN (create_time
 * unique). createTime is yyyyMMddHHmmssSSS, so the file name is 21 characters long.
 */
public class Note
{
    /**
     * Seventeen digits from year down to milliseconds, so names sort in time order.
     */
    public static final String TIME_FORMAT = "yyyyMMddHHmmssSSS";
    static final String SUFFIX = ".txt";

    // MAIN columns
    private int id;
    private String title;
    private String createTime;
    private int categoryId;
    private int favorite;
    private int iparam;
    private int sparam;

    // From the file and the lists
    private String text = "";
    private String filePath;
    private String categoryName;
    private String highlightText;
    private int listPosition;

    /**
     * A new note, named by the time now.
     */
    public static Note create()
    {
        Note note = new Note();
        // Locale.US keeps the digits ASCII whatever the device's locale, so getDate can parse the
        // name back. Two notes created in the same millisecond would get the same name.
        note.createTime = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
        note.filePath = SpannableHighlighter.getNotesPath() + "/" + note.createTime + SUFFIX;
        return note;
    }

    /**
     * Reads the text of the file set by setFilePath, and takes createTime from its name.
     */
    public void load()
    {
        File file = new File(filePath);
        String name = file.getName();
        // Strips the four suffix characters, so a 21-character name gives the 17-character
        // createTime. The name is not checked, so any file path yields some createTime.
        createTime = name.substring(0, name.length() - SUFFIX.length());
        try
        {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // On failure text keeps its earlier value, which is empty for a fresh Note, and the
            // note is still listed.
            AppLog.error(e.getMessage());
        }
    }

    public void save() throws IOException
    {
        // Overwrites the whole file as UTF-8, the encoding load reads; an IOException goes to the
        // caller.
        Files.write(new File(filePath).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Removes the file, and the row off the UI thread.
     */
    public void delete()
    {
        new File(filePath).delete();
        // The result of the file delete is not checked; the row is matched by createTime, not by
        // id.
        AsyncTask.execute(() -> AppDatabase.getDatabase().mainDao().deleteByCreateTime(createTime));
    }

    /**
     * Takes the row's fields from another note.
     */
    public void copyFrom(Note row)
    {
        // createTime, text and filePath are left alone, so the note keeps the file it was loaded
        // from.
        id = row.id;
        title = row.title;
        categoryId = row.categoryId;
        favorite = row.favorite;
        iparam = row.iparam;
        sparam = row.sparam;
    }

    /**
     * Takes the id of this note's stored row, so that an insert replaces that row. Runs off the UI
     * thread.
     */
    public void refresh()
    {
        Note[] rows = AppDatabase.getDatabase().mainDao().findByCreateTime(createTime);
        if (rows.length == 1) id = rows[0].id;
    }

    /**
     * What a list shows for the note: its title, or its text when it has none.
     */
    public String getDisplayTitle()
    {
        // An empty title counts as none, and then the whole text is shown.
        return title != null && title.length() != 0 ? title : text;
    }

    public Date getDate()
    {
        try
        {
            // A createTime that is not in TIME_FORMAT gives null, which the adapter shows as an
            // empty date.
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(createTime);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public int getFavorite() { return favorite; }
    public void setFavorite(int favorite) { this.favorite = favorite; }
    public int getIparam() { return iparam; }
    public void setIparam(int iparam) { this.iparam = iparam; }
    public int getSparam() { return sparam; }
    public void setSparam(int sparam) { this.sparam = sparam; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getHighlightText() { return highlightText; }
    public void setHighlightText(String highlightText) { this.highlightText = highlightText; }
    public int getListPosition() { return listPosition; }
    public void setListPosition(int listPosition) { this.listPosition = listPosition; }
}
