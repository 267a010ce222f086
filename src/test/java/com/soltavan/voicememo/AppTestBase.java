/*
 * Base for Robolectric tests that run the real MainActivity against real files and a real
 * database. launch grants the microphone, starts the activity and waits past the splash. The
 * helpers then click, read list rows and create notes and categories, and each one calls settle so
 * that the app's background work, and the UI posts it makes, have run. After each test the
 * database singleton is closed and cleared, so no test reuses it.
 */
package com.soltavan.voicememo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.voicememo.activity.MainActivity;
import com.soltavan.voicememo.db.AppDatabase;

import model.Category;
import model.Note;
import text.SpannableHighlighter;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app with its permissions granted, as a user would after tapping Allow, and waits
 * for its background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    protected MainActivity launch()
    {
        // Only RECORD_AUDIO is granted, which is all the scoped-storage checker asks for.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // setup drives the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Two seconds covers the one-second splash delay, so the routed page is in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        return activity;
    }

    /** Runs the background tasks queued so far, then the UI thread's, a few rounds. */
    protected static void settle()
    {
        // Three rounds let background work post to the UI thread, and the UI work queue more
        // background work, a few levels deep.
        for (int i = 0 ; i < 3 ; i++)
        {
            // The empty task returns only after the tasks queued before it, because
            // AsyncTask.execute runs tasks in order on one serial executor.
            inBackground(() -> null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs work on the background executor the app uses, after what it has queued. */
    protected static <T> T inBackground(Callable<T> work)
    {
        try
        {
            FutureTask<T> task = new FutureTask<T>(work);
            AsyncTask.execute(task);
            // Blocks up to 20 seconds; a timeout or a thrown exception fails the test as a
            // RuntimeException.
            return task.get(20, TimeUnit.SECONDS);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    protected View top()
    {
        // The top page is the view whose id is the current page id.
        return activity.findViewById(activity.currentViewId());
    }

    /** Clicks the view with that id on the top page, then lets the app settle. */
    protected void click(int id)
    {
        top().findViewById(id).performClick();
        settle();
    }

    /** Taps a row of the list with that id on the top page, then lets the app settle. */
    protected void clickRow(int listId, int position)
    {
        ListView list = top().findViewById(listId);
        // The adapter builds the row view just for this call, so the tap does not depend on the
        // list having laid out its children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        settle();
    }

    protected String title()
    {
        return ((TextView) top().findViewById(R.id.textview_title)).getText().toString();
    }

    /** A note as the app stores it: its file and its row. */
    protected static void note(String createTime, String text, int categoryId, int favorite) throws Exception
    {
        // Writes with the platform's default charset while load reads UTF-8, which matters only
        // for non-ASCII text.
        Files.write(new File(SpannableHighlighter.getNotesPath(), createTime + ".txt").toPath(), text.getBytes());
        Note note = new Note();
        note.setCreateTime(createTime);
        note.setCategoryId(categoryId);
        note.setFavorite(favorite);
        // The row has no title, so the list shows the file's text.
        inBackground(() -> { AppDatabase.getDatabase().mainDao().insert(note); return null; });
    }

    protected static int category(String name)
    {
        inBackground(() -> { AppDatabase.getDatabase().categoryDao().insert(new Category(name)); return null; });
        Category[] all = inBackground(() -> AppDatabase.getDatabase().categoryDao().getAll());
        // Takes the id of the last row getAll returns as the id of the new category.
        return all[all.length - 1].getId();
    }

    /** What the list with that id on the top page shows, row by row. */
    protected List<String> shown(int listId)
    {
        ListView list = top().findViewById(listId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0 ; i < list.getAdapter().getCount() ; i++)
        {
            // Each row is built fresh through getView, so this reads what the adapter would show;
            // toString drops the highlight spans.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textview_title)).getText().toString());
        }
        return texts;
    }

    protected static Note[] rows(String createTime)
    {
        return inBackground(() -> AppDatabase.getDatabase().mainDao().findByCreateTime(createTime));
    }

    protected static File[] noteFiles()
    {
        // Unlike the suffix test in loadNotes, this one is case-sensitive.
        return new File(SpannableHighlighter.getNotesPath()).listFiles((dir, name) -> name.endsWith(".txt"));
    }

    @After
    public void closeDatabase() throws Exception
    {
        // AppDatabase keeps its singleton in a private static field named instance, so reflection
        // is used to close it and set it to null after each test.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppDatabase database = (AppDatabase) instance.get(null);
        if (database != null) database.close();
        instance.set(null, null);
    }
}
