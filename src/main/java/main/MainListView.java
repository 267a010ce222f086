/*
 * Builds the main page: a title bar with six buttons and a list of notes that is reloaded on a
 * background thread each time the page is shown. loadNotes pairs each .txt file with its MAIN row
 * and its category name, keeps the notes matching app.selectedId, sorts them with getOrder, and
 * hands the result to the adapter on the UI thread. Tapping a row opens the note's page with that
 * Note as its argument, and the buttons open the other pages through the activity.
 */
package main;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.soltavan.voicememo.R;
import com.soltavan.voicememo.db.AppDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.db.dao.CategoryDao;
import app.db.dao.MainDao;
import list.NoteAdapter;
import model.Category;
import model.Note;
import text.SpannableHighlighter;
import title.TitledView;

/**
 * The notes: each .txt file in the notes folder with its MAIN row, filtered by App.selectedId and
 * ordered by the sort options. Reloaded each time it shows.
 */
public class MainListView extends TitledView
{
    /**
     * Every id here is added to the action bar and needs a case in onButtonClick, or its click is
     * not consumed.
     */
    static final int[] BUTTONS = {R.id.btn_new, R.id.btn_search, R.id.btn_sort, R.id.btn_filter, R.id.btn_manage, R.id.btn_settings};

    private NoteAdapter adapter;

    public MainListView(Context context)
    {
        super(context);

        inflate(context, R.layout.view_list_main, this);

        init();
    }

    @Override
    public void init()
    {
        super.init();

        actionBar.setTheme(1);
        actionBar.setBackgroundColor(getResColor(R.color.background_main));
        setTitleText(R.string.all_note);
        for (int id : BUTTONS) actionBar.addButton(id);

        adapter = new NoteAdapter();
        ListView listView = findViewById(R.id.listview_main);
        listView.setAdapter(adapter);
        // The tapped Note itself is passed, so the opened page works on the same object the list
        // shows.
        listView.setOnItemClickListener((parent, view, position, id) -> activity.showView(R.id.view_main, adapter.getItem(position)));
    }

    /**
     * Runs on a background thread, then fills the adapter on the UI thread.
     */
    private void loadNotes()
    {
        MainDao mainDao = AppDatabase.getDatabase().mainDao();
        CategoryDao categoryDao = AppDatabase.getDatabase().categoryDao();
        ArrayList<Note> notes = new ArrayList<Note>();

        // The suffix test ignores case, so NOTE.TXT counts; a missing or unreadable folder gives
        // null and an empty list.
        File[] files = new File(SpannableHighlighter.getNotesPath()).listFiles((dir, name) -> name.toLowerCase().endsWith(".txt"));
        if (files != null)
        {
            for (File file : files)
            {
                Note note = new Note();
                note.setFilePath(file.getAbsolutePath());
                note.load();

                // Rows are matched by createTime, which load took from the file name. A file with
                // no row, or with more than one, keeps the defaults: no title, category 0, not a
                // favourite.
                Note[] rows = mainDao.findByCreateTime(note.getCreateTime());
                if (rows.length == 1) note.copyFrom(rows[0]);

                // Category 0 means none, so no lookup is made and the adapter shows the
                // uncategorized label.
                if (note.getCategoryId() != 0)
                {
                    Category[] categories = categoryDao.get(note.getCategoryId());
                    if (categories.length == 1) note.setCategoryName(categories[0].getName());
                }

                // -1 shows every note; any other value keeps only the notes in that category, so
                // uncategorized notes are hidden then.
                if (app.selectedId == -1 || app.selectedId == note.getCategoryId()) notes.add(note);
            }
        }

        Collections.sort(notes, getOrder());

        // The list is built off the UI thread and only swapped into the adapter here, because the
        // adapter must change on the thread that draws it.
        activity.runOnUiThread(() -> {
            adapter.clearItems();
            for (Note note : notes) adapter.addItem(note);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * By date or by title, descending or ascending; favourites before the rest when set.
     */
    Comparator<Note> getOrder()
    {
        // createTime is fixed-width digits, so its string order is its time order. Titles compare
        // without case, and a note without a title compares by its text.
        Comparator<Note> order = app.isSortByDate() ? Comparator.comparing(Note::getCreateTime)
                : Comparator.comparing(Note::getDisplayTitle, String.CASE_INSENSITIVE_ORDER);
        if (app.isSortDescending()) order = order.reversed();
        // false sorts before true, so notes with a nonzero favorite come first. The reversal is
        // applied before this split, so favourites stay on top when descending: with favourites A
        // (older) and B (newer) and non-favourite C, descending by date gives B, A, C.
        if (app.isFavoriteFirst()) order = Comparator.comparing((Note note) -> note.getFavorite() == 0).thenComparing(order);
        return order;
    }

    @Override
    public void onShow()
    {
        // A filter whose category was deleted has fallen back to all notes.
        if (app.selectedId == -1) setTitleText(R.string.all_note);
        // Each show starts a fresh load; the list keeps its old rows until that load posts back.
        AsyncTask.execute(() -> loadNotes());
    }

    @Override
    public boolean onButtonClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_new: activity.showView(R.id.view_main); return true;
            case R.id.btn_search: activity.showView(R.id.view_search); return true;
            case R.id.btn_sort: activity.showView(R.id.view_sort_by); return true;
            case R.id.btn_filter: activity.openPageWith(R.id.view_category, 1); return true;
            case R.id.btn_manage: activity.openPageWith(R.id.view_category, 2); return true;
            case R.id.btn_settings: activity.showView(R.id.view_settings); return true;
        }
        return false;
    }
}
