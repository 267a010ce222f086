/*
 * Exercises the note editor, SpeechNoteView, starting from a new note. The tests cover dictation
 * from the shadow SpeechRecognizer into the text, and the frame timer that feeds the volume wave
 * and restarts or stops recognition. They also cover the digits keyboard panel, saving on leave,
 * and the favourite and category buttons. Each test reaches the view through openNewNote, reads
 * the text through text(), and feeds speech as Bundles built by results(). Saved notes are checked
 * twice: as a .txt file and as a database row whose create time equals the file name without its
 * extension, which name() gives.
 */
package com.soltavan.voicememo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.soltavan.voicememo.app.App;
import com.soltavan.voicememo.db.AppDatabase;
import com.soltavan.voicememo.view.stack.SpeechNoteView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import model.Category;
import model.Note;
import util.AppLog;

public class NoteTest extends AppTestBase
{
    SpeechNoteView openNewNote()
    {
        launch();
        click(R.id.btn_new);
        return (SpeechNoteView) top();
    }

    EditText text()
    {
        return top().findViewById(R.id.edittext_note);
    }

    /**
     * Puts the strings under RESULTS_RECOGNITION in a new list, the key and type that recognition
     * listeners read.
     */
    static Bundle results(String... texts)
    {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(texts)));
        return bundle;
    }

    static String name(File file)
    {
        return file.getName().replace(".txt", "");
    }

    @Test
    public void dictationPutsPartialAndFinalResultsAtTheCaret()
    {
        SpeechNoteView note = openNewNote();
        click(R.id.btn_mic);
        // The recognizer field is set only while dictation runs, and a second mic press clears it.
        assertNotNull(note.speechRecognizer);

        ShadowSpeechRecognizer speech = shadowOf(note.speechRecognizer);
        speech.triggerOnPartialResults(results("hello"));
        speech.triggerOnPartialResults(results("hello world"));
        // Each partial result replaces the previous partial, so "hello" then "hello world" leaves
        // only "hello world".
        assertEquals("hello world", text().getText().toString());
        speech.triggerOnResults(results("hello world"));

        // Read again after the final result, so the next partials go to whichever recognizer the
        // view now holds.
        speech = shadowOf(note.speechRecognizer);
        speech.triggerOnPartialResults(results("one"));
        // With the caret at the end, new dictation is appended with a separating space.
        assertEquals("hello world one", text().getText().toString());
        // Moving the caret leaves the partial text where it is; the next one goes to the caret.
        text().setSelection(5);
        speech.triggerOnPartialResults(results("two"));
        speech.triggerOnResults(results("two"));
        // The caret at 5 sits just after "hello": "one" stays at the end and "two" is inserted
        // there with spaces on both sides.
        assertEquals("hello two world one", text().getText().toString());

        click(R.id.btn_mic);
        assertNull(note.speechRecognizer);
    }

    @Test
    public void frameTimerFeedsTheWaveRestartsAStuckRecognizerStopsAfterSilenceAndSaves()
    {
        SpeechNoteView note = openNewNote();
        text().setText("kept");
        click(R.id.btn_mic);
        SpeechRecognizer first = note.speechRecognizer;
        // The RMS of 9 reaches the wave buffer only when the frame timer runs, hence the 500 ms
        // idle before reading it.
        shadowOf(first).triggerOnRmsChanged(9f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(9f, App.getInstance().waveBuffer.levels.get(0), 0f);

        View wave = top().findViewById(R.id.panel_volume_wave);
        int[] lines = {0};
        // The canvas does not draw; its drawLine counts only lines painted in opaque red, and the
        // bitmap just gives it the wave's size.
        wave.draw(new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888))
        {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint)
            {
                if (paint.getColor() == 0xffff0000) lines[0]++;
            }
        });
        assertEquals(App.getInstance().waveBuffer.levels.size() - 2, lines[0]);

        // After six more seconds with no results the first recognizer is destroyed and a new one
        // takes its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotSame(first, note.speechRecognizer);
        assertTrue(shadowOf(first).isDestroyed());

        // Thirty more silent seconds end dictation, and the text "kept" is saved as one file and
        // one row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(note.speechRecognizer);
        settle();
        assertEquals(1, noteFiles().length);
        assertEquals(1, rows(name(noteFiles()[0])).length);
    }

    static void tap(View panel, float column, float row)
    {
        // Ends the press with a normal release, so the key acts once.
        tap(panel, column, row, MotionEvent.ACTION_UP);
    }

    /** Presses the panel there, then ends the press with that action. */
    static void tap(View panel, float column, float row, int endAction)
    {
        // The panel is six rows high and column is a fraction of its width; for example, on a 600
        // px panel, row 3.5 gives y = 350, the middle of the fourth row.
        float x = panel.getWidth() * column, y = panel.getHeight() * row / 6;
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, endAction, x, y, 0));
    }

    @Test
    public void digitsKeyboardTypesDeletesAndTakesSuggestions()
    {
        SpeechNoteView note = openNewNote();
        click(R.id.btn_mic);
        shadowOf(note.speechRecognizer).triggerOnResults(results("to", "two", "too"));
        settle();
        View panel = top().findViewById(R.id.panel_keyboard);
        // The panel height is the saved soft-keyboard height in dp, converted to pixels.
        assertEquals((int) AppLog.dpToPx(App.getInstance().getSavedKeyboardHeight()), panel.getHeight());

        tap(panel, 0.5f, 1.5f);   // second suggestion
        assertEquals("too", text().getText().toString());
        tap(panel, 0.05f, 3.5f);  // 1
        tap(panel, 0.15f, 4.5f);  // ?
        tap(panel, 0.9f, 5.5f);   // enter
        assertEquals("too1?\n", text().getText().toString());
        tap(panel, 0.9f, 4.5f);   // backspace
        assertEquals("too1?", text().getText().toString());
        // A cancelled press still types its key once, and two seconds later it has not repeated.
        tap(panel, 0.05f, 3.5f, MotionEvent.ACTION_CANCEL);   // 1, then the gesture is cancelled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("too1?1", text().getText().toString());   // a cancelled press does not repeat
        tap(panel, 0.1f, 5.5f);   // back to the soft keyboard
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void leavingSavesTheNoteWhichReopensWithItsTextAndAnEmptyNoteSavesNothing() throws Exception
    {
        openNewNote();
        text().setText("first note");
        click(R.id.btn_back);
        settle();
        File file = noteFiles()[0];
        // The name is a 17-digit create time plus ".txt", 21 characters in all.
        assertEquals(21, file.getName().length());
        assertEquals("first note", new String(Files.readAllBytes(file.toPath())));
        assertEquals(1, rows(name(file)).length);

        clickRow(R.id.listview_main, 0);
        assertEquals("first note", text().getText().toString());
        click(R.id.btn_back);

        click(R.id.btn_new);
        click(R.id.btn_back);
        // Opening a new note and leaving it with no text writes no file.
        assertEquals(1, noteFiles().length);
    }

    @Test
    public void favouriteAndCategoryAreSavedOnTheRow()
    {
        openNewNote();
        Category work = new Category("Work");
        inBackground(() -> { AppDatabase.getDatabase().categoryDao().insert(work); return null; });
        text().setText("call Bob");
        click(R.id.btn_favorite);
        click(R.id.btn_category);
        // Work is the only category, so it is row 1 of the picker, after row 0.
        clickRow(R.id.listview, 1);
        assertEquals(R.id.view_main, activity.currentViewId());

        // The row is read while the note is still open, so favourite and category are stored as
        // soon as they are chosen.
        Note row = rows(name(noteFiles()[0]))[0];
        assertEquals(1, row.getFavorite());
        assertEquals(inBackground(() -> AppDatabase.getDatabase().categoryDao().getAll())[0].getId(), row.getCategoryId());
    }
}
