/*
 * Searches the saved notes as the user types. Showing the view raises the keyboard and rebuilds
 * the note list: loadNotes reads each .txt file in the notes folder, and a background task adds
 * the database title and category data and drops notes outside the selected category. The UI
 * thread then swaps that list into notes and filters it. Each keystroke lowercases the query and
 * refilters the current list into the adapter. Tapping a result opens it in the main view, and a
 * long press offers deletion and then reloads the list.
 */
package com.soltavan.voicememo.view.stack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import base.BaseView;
import list.NoteAdapter;
import text.SpannableHighlighter;

import com.soltavan.core.widget.TitleBar;
import com.soltavan.voicememo.R;
import com.soltavan.voicememo.db.AppDatabase;

import app.db.dao.CategoryDao;
import app.db.dao.MainDao;

import util.AppLog;

import model.Category;
import model.Note;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class SearchView extends BaseView
{

    /**
     * Holds only the notes that match the current query; applyFilter empties and refills it each
     * time.
     */
    private NoteAdapter adapter;
    /**
     * The last tapped result, given its list position just before it is shown.
     */
    private Note selectedNote;
    private ListView listView;

    /**
     * Full lowercased candidate list, replaced as a whole on the UI thread after each load; the
     * filter only reads its membership.
     */
    ArrayList<Note> notes = new ArrayList<Note>();

    /**
     * Lowercased text of the search box; it starts empty, so nothing is listed until the user
     * types.
     */
    String query = "";

    public SearchView(Context context)
    {
        super(context);

        // The layout must be inflated before init and initList look up their views by id.
        inflate(context, R.layout.view_search, this);

        init();
        initList();
    }

    private void hideKeyboard()
    {
        EditText editText = findViewById(R.id.edittext_title);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void refreshResults()
    {
        applyFilter();
    }

    /**
     * Runs on a background thread over the list that loadNotes built. It fills in database fields
     * for each file-loaded note, lowercases titles and applies the category filter, then hands the
     * list to the UI thread, so the filter only reads complete lists.
     */
    private void loadNoteMetadata(ArrayList<Note> notes)
    {
        MainDao mainDao = AppDatabase.getDatabase().mainDao();
        CategoryDao categoryDao = AppDatabase.getDatabase().categoryDao();

        // Walks backwards so that removing index i never shifts a note that is still to be
        // visited.
        for (int i = notes.size() - 1 ; i >= 0 ; i--)
        {
            Note note = notes.get(i);

            // Load note info from database
            Note[] rows = mainDao.findByCreateTime(note.getCreateTime());

            // Only an exact single match is merged; with zero or several rows the note keeps just
            // its file data.
            if (rows != null && rows.length == 1)
            {
                note.copyFrom(rows[0]);

                // Titles are lowercased here and text in loadNotes, so both compare directly
                // against the lowercased query.
                if (note.getTitle() != null) note.setTitle(note.getTitle().toLowerCase());
            }

            // Load category info from database
            if (note.getCategoryId() != 0)
            {
                // Category id 0 skips the lookup, and the name is set only when exactly one
                // category row comes back.
                Category[] rowsCategory = categoryDao.get(note.getCategoryId());
                if (rowsCategory != null && rowsCategory.length == 1)
                {
                    Category category = rowsCategory[0];
                    note.setCategoryName(category.getName());
                }
            }

            // If the category filter is enabled, discard notes not pertaining to the selected category
            if (app.selectedId == -1 || app.selectedId == note.getCategoryId())
            {
                // Note should be included
            }
            else
            {
                // Example: with selectedId 4, a note in category 4 stays and one in category 0 is
                // removed; -1 keeps every note.
                notes.remove(i);
            }
        }

        // Refresh ui to show metadata
        activity.runOnUiThread(() -> {
            // The new list replaces the old one and the current query is reapplied, so the results
            // reflect the reload without further typing.
            this.notes = notes;
            refreshResults();
        });

    }

    /**
     * Builds a new notes list from the .txt files in the notes folder, then loads metadata
     * asynchronously. Results appear only after that task posts back. AsyncTask.execute runs the
     * loads one after another, so the newest list is handed over last.
     */
    void loadNotes()
    {
        ArrayList<Note> notes = new ArrayList<Note>();

        try
        {
            String path = SpannableHighlighter.getNotesPath();

            File f = new File(path);

            // The suffix test lowercases the name, so "Memo.TXT" matches as well as "memo.txt".
            File[] files = f.listFiles(new FilenameFilter()
            {
                @Override
                public boolean accept(File file, String name)
                {
                    return name.toLowerCase().endsWith(".txt");
                }
            });

            // listFiles gives null when the path is not a readable directory; that case, like an
            // empty folder, hands an empty list to the metadata task, which clears the results.
            if (files != null && files.length != 0)
            {
                for (int i = 0; i < files.length; i++)
                {
                    Note note = new Note();
                    note.setFilePath(files[i].getAbsolutePath());
                    // Each file is read on the calling thread before any metadata lookup starts.
                    note.load();

                    // Text is lowercased at load time, and applyFilter relies on this for
                    // case-insensitive matching with plain contains.
                    note.setText(note.getText().toLowerCase());
                    notes.add(note);
                }
            }

            // Load metadata in async task
            AsyncTask.execute(() -> loadNoteMetadata(notes));

        }
        catch (Exception e)
        {
            // A failure while reading files stops before the metadata task is started, so the
            // results already shown stay as they are.
            AppLog.error(e.getMessage());
        }
    }

    void initList()
    {
        adapter = new NoteAdapter();


        listView = findViewById(R.id.listview_main);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the filtered adapter list, not notes, and is stored on the note
                // before it goes to the main view.
                selectedNote = adapter.getItem(position);
                selectedNote.setListPosition(position);

                SearchView.this.activity.showView(R.id.view_main, selectedNote);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
            {
                // With a single item, which is always 0, so the click handler does not check it.
                final CharSequence[] items = {"Delete"};
                // Taken now: the results may be refilled before the delete is confirmed.
                final Note note = adapter.getItem(position);


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(items, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        new AlertDialog.Builder(context)
                                .setMessage(getResString(R.string.query_delete_note))
                                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The pressed note is deleted, then the whole list is
                                        // reloaded from disk.
                                        note.delete();
                                        loadNotes();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Do nothing
                                    }
                                })
                                .show();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                // Returning true consumes the long press, so the short-click listener does not
                // also open the note.
                return true;
            }
        });
    }

    void showKeyboard()
    {
        final EditText editText = findViewById(R.id.edittext_title);

        // The Handler is bound to the calling thread's looper; a delay of 0 still defers the focus
        // request until the current message, such as onShow, has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                editText.requestFocus();

                // Adjust-resize makes the window shrink above the keyboard instead of being
                // covered by it.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                InputMethodManager inputMethodManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 0);
    }


    public void applyFilter()
    {
        // Cleared first, so an empty query leaves the list empty.
        adapter.clearItems();

        try
        {
            if (query.length() != 0)
            {
                for (int i = 0 ; i < notes.size() ; i++)
                {
                    Note note = notes.get(i);

                    // Example: typing "Milk" sets query "milk", which matches a note whose
                    // lowercased text holds "buy milk today"; a null title is skipped, not
                    // matched.
                    if (note.getText().contains(query) || (note.getTitle() != null && note.getTitle().contains(query)))
                    {
                        note.setHighlightText(query);
                        adapter.addItem(note);
                    }
                }
            }

            adapter.notifyDataSetChanged();
            // Scrolls back to the first result after every refilter.
            listView.setSelectionAfterHeaderView();
        }
        catch (Exception e)
        {
            AppLog.error(e.getMessage());
        }
    }

    @Override
    protected void init()
    {
        super.init();

        setBackgroundColor(0xffff0000);

        TitleBar titleBar = findViewById(R.id.widget_title);

        // init controls
        titleBar.setTheme(1);

        titleBar.setBackgroundColor(getResColor(R.color.background_titlebar_search));
        titleBar.setRoundBoard(getResColor(R.color.background_main));
        titleBar.showEditText(true);

        EditText editText = findViewById(R.id.edittext_title);
        // Styling and showing the keyboard are skipped if the edit text is not found.
        if (editText != null)
        {
            editText.setTextColor(0xff000000);
            editText.setCursorVisible(true);
            editText.setHint(getResString(R.string.search));
            editText.setHintTextColor(0xff888888);

            showKeyboard();
        }

        ((EditText) findViewById(R.id.edittext_title)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String text = s.toString();

                // Lowercased so matching ignores case; each character typed reruns the whole
                // filter on the UI thread.
                query = text.toLowerCase();

                // Refresh search results
                applyFilter();
            }

            @Override
            public void afterTextChanged(Editable s)
            {}
        });
    }

    @Override
    public void onHide()
    {
        super.onHide();

        // Hides the keyboard so it does not stay over the next view.
        hideKeyboard();
    }

    @Override
    public void onShow()
    {
        super.onShow();

        showKeyboard();

        // Every show rebuilds the list from disk, so notes changed in other views are picked up.
        loadNotes();
    }
}
