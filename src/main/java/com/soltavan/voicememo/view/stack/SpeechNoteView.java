/*
 * Edits one note and drives the platform speech recognizer. Each listening session creates a fresh
 * recognizer with this view as its listener, and results arrive as callbacks that rewrite the text
 * through putResult. After every final result, no-match or speech timeout, the recognizer is
 * destroyed and a new one started, so speechRecognizer is non-null exactly while dictation is on.
 * checkSameRms and checkListenTimeout only compare times when something calls them. onHide ends
 * dictation and saves the note to its file and its database row.
 */
package com.soltavan.voicememo.view.stack;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.soltavan.voicememo.R;
import com.soltavan.voicememo.db.AppDatabase;
import com.soltavan.voicememo.widget.KeyboardPanel;
import com.soltavan.voicememo.widget.MyEditText;

import java.io.File;
import java.util.ArrayList;

import model.Note;
import title.TitledView;
import util.AppLog;

/**
 * The note screen: the text, dictation into it at the caret, and the digits keyboard shown while
 * dictating. Partial results stand at the caret until the next one replaces them; a final result
 * stays, and its alternatives become the keyboard's suggestions. Listening goes on from one result
 * to the next until the button stops it or LISTEN_TIMEOUT passes without speech.
 */
public class SpeechNoteView extends TitledView implements RecognitionListener
{
    // A recognizer whose level has not moved for this long is restarted.
    static final long SAME_RMS_TIME = 5000;
    /**
     * Dictation stops after this many milliseconds without a partial or final result, counted from
     * lastSpeechTime.
     */
    static final long LISTEN_TIMEOUT = 30000;

    public SpeechRecognizer speechRecognizer;

    Note note;
    MyEditText editText;
    KeyboardPanel keyboardPanel;

    // The pending partial text and the last final result, as ranges of the text; -1 when none.
    int partialStart = -1;
    int partialEnd = -1;
    int resultStart = -1;
    String lastResult = "";
    String[] alternatives = new String[3];
    // Set while this view puts a result in, so that its own caret moves keep the partial range.
    boolean puttingResult;

    /**
     * lastRmsTime marks the last change of the input level and lastSpeechTime the last recognized
     * text; both use uptimeMillis.
     */
    float lastRms;
    long lastRmsTime;
    long lastSpeechTime;

    public SpeechNoteView(Context context, Note note)
    {
        super(context);

        // A null note is replaced by a new one, so later code never has to check note for null.
        this.note = note == null ? Note.create() : note;

        inflate(context, R.layout.view_main, this);

        init();
    }

    @Override
    public void init()
    {
        super.init();

        actionBar.setTheme(1);
        actionBar.setBackgroundColor(getResColor(R.color.background_main));
        actionBar.addButton(R.id.btn_category);
        actionBar.addButton(R.id.btn_favorite);
        actionBar.addButton(R.id.btn_mic);

        // Read again from the file: a list may hold a changed copy of the text.
        if (new File(note.getFilePath()).exists()) note.load();

        editText = findViewById(R.id.edittext_note);
        editText.setText(note.getText());
        // The caret starts at the end of the text, so the first dictation appends to it.
        editText.setSelection(editText.length());
        editText.setParent(this);

        keyboardPanel = findViewById(R.id.panel_keyboard);
        keyboardPanel.setParent(this);
        // The saved keyboard height is in dp and is converted to pixels for the panel.
        keyboardPanel.getLayoutParams().height = (int) AppLog.dpToPx(app.getSavedKeyboardHeight());

        updateButtons();
    }

    void updateButtons()
    {
        ((Button) findViewById(R.id.btn_mic)).setText(speechRecognizer == null ? R.string.btn_mic : R.string.stop);
        ((Button) findViewById(R.id.btn_favorite)).setText(note.getFavorite() != 0 ? R.string.favorite_on : R.string.btn_favorite);
    }

    @Override
    public boolean onButtonClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_mic:
                if (speechRecognizer == null) startListening();
                else stopListening();
                return true;

            case R.id.btn_favorite:
                note.setFavorite(note.getFavorite() == 0 ? 1 : 0);
                // Only the row is written here; the note's text file is left as it is.
                saveRow();
                updateButtons();
                return true;

            case R.id.btn_category:
                activity.openPageWith(R.id.view_category, note);
                return true;
        }
        return false;
    }

    void listen()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // One best result plus one per suggestion slot: with three slots, up to four results are
        // requested.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1 + alternatives.length);

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        speechRecognizer.setRecognitionListener(this);
        speechRecognizer.startListening(intent);
        // The flat-level clock starts when the recognizer is created, so checkSameRms measures
        // from this point even before any level arrives.
        lastRmsTime = SystemClock.uptimeMillis();
    }

    void restartListening()
    {
        // Once stopListening has cleared the recognizer this does nothing, so a late callback
        // cannot restart dictation.
        if (speechRecognizer == null) return;

        speechRecognizer.destroy();
        listen();
    }

    public void startListening()
    {
        listen();
        // lastSpeechTime is set here and on results but not on restarts, so the timeout runs
        // across automatic restarts.
        lastSpeechTime = SystemClock.uptimeMillis();
        showKeyboardPanel(true);
        updateButtons();
    }

    public void stopListening()
    {
        if (speechRecognizer == null) return;

        speechRecognizer.destroy();
        speechRecognizer = null;
        app.peakVolume = 0;
        // Drops any pending partial range, so the next session writes at the caret instead of over
        // old text.
        clearPartialResults();
        updateButtons();
    }

    public void checkSameRms()
    {
        // Example: a recognizer whose level last changed at 10000 ms is restarted by a call made
        // after 15000 ms.
        if (speechRecognizer != null && SystemClock.uptimeMillis() - lastRmsTime > SAME_RMS_TIME) restartListening();
    }

    public void checkListenTimeout()
    {
        if (speechRecognizer != null && SystemClock.uptimeMillis() - lastSpeechTime > LISTEN_TIMEOUT) stopListening();
    }

    /**
     * Called when the caret moves: the pending partial text stays as it is and the next result
     * goes to the caret.
     */
    public void clearPartialResults()
    {
        if (puttingResult) return;

        partialStart = -1;
        partialEnd = -1;
    }

    /**
     * Puts text in place of the pending partial text, or at the caret (after a space) when there
     * is none, and keeps it as the pending range.
     */
    void putResult(String text)
    {
        puttingResult = true;
        Editable editable = editText.getText();
        if (partialStart < 0)
        {
            // A selection is replaced by the dictated text; min and max make the order of
            // selection start and end irrelevant.
            partialStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
            partialEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
            // Example: with the caret at 5 after "hello", a space is inserted and the range starts
            // at 6. At position 0, or after whitespace, no space is added.
            if (partialStart > 0 && !Character.isWhitespace(editable.charAt(partialStart - 1)))
            {
                editable.replace(partialStart, partialEnd, " ");
                partialStart++;
                partialEnd = partialStart;
            }
        }
        editable.replace(partialStart, partialEnd, text);
        // Example: range 6–6 with text "world" becomes 6–11 with the caret at 11, and the next
        // partial replaces those five characters.
        partialEnd = partialStart + text.length();
        editText.setSelection(partialEnd);
        puttingResult = false;
    }

    @Override
    public void onPartialResults(Bundle bundle)
    {
        ArrayList<String> texts = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Empty partials are skipped so they cannot erase the pending text.
        if (texts == null || texts.isEmpty() || texts.get(0).length() == 0) return;

        putResult(texts.get(0));
        lastSpeechTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onResults(Bundle bundle)
    {
        ArrayList<String> texts = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty())
        {
            putResult(texts.get(0));
            // partialStart still marks where this result was put, so it becomes the position a
            // suggestion may later replace. Clearing the partial range then sends the next
            // utterance to the caret.
            resultStart = partialStart;
            lastResult = texts.get(0);
            partialStart = -1;
            partialEnd = -1;

            for (int i = 0 ; i < alternatives.length ; i++)
            {
                // Slots beyond the returned results are set to null: with two results, slot 0 gets
                // the second and slots 1 and 2 are cleared.
                alternatives[i] = i + 1 < texts.size() ? texts.get(i + 1) : null;
            }
            keyboardPanel.setSuggestions(alternatives[0], alternatives[1], alternatives[2], texts.size() > 1);
            lastSpeechTime = SystemClock.uptimeMillis();
        }

        // Listening continues even after an empty result; if dictation was stopped,
        // restartListening does nothing.
        restartListening();
    }

    @Override
    public void onError(int error)
    {
        // Every error code other than no-match and speech timeout ends dictation through
        // stopListening and resets the button.
        AppLog.info("speech error:%d", error);

        // No speech heard: listen again, until checkListenTimeout stops it.
        if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) restartListening();
        else stopListening();
    }

    @Override
    public void onRmsChanged(float rms)
    {
        app.peakVolume = rms;
        // Only a changed level counts as activity, so a recognizer that keeps reporting the same
        // value ages toward a restart.
        if (rms != lastRms)
        {
            lastRms = rms;
            lastRmsTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {}

    @Override
    public void onBeginningOfSpeech() {}

    @Override
    public void onBufferReceived(byte[] buffer) {}

    @Override
    public void onEndOfSpeech() {}

    @Override
    public void onEvent(int eventType, Bundle params) {}

    /**
     * Keys of KeyboardPanel: text keys insert at the caret, 30 deletes back, 31 returns to the
     * soft keyboard, 35 inserts a new line, 20-22 put that suggestion in place of the last result.
     */
    public void onKeyboardKey(int index, String text)
    {
        Editable editable = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());

        // A key that carries text always inserts it; the index matters only for keys whose text is
        // empty.
        if (text.length() != 0) editable.replace(start, end, text);
        else if (index == 35) editable.replace(start, end, "\n");
        else if (index == 30)
        {
            // Deletes the selection if there is one, otherwise the character before the caret; at
            // position 0 nothing is removed.
            if (start != end) editable.delete(start, end);
            else if (start > 0) editable.delete(start - 1, start);
        }
        else if (index == 31) showKeyboardPanel(false);
        else if (index >= 20 && index <= 22) replaceLastResult(alternatives[index - 20]);
    }

    /**
     * Only while the last result still stands where it was put.
     */
    void replaceLastResult(String suggestion)
    {
        Editable editable = editText.getText();
        // Example: a result "to" put at 10 spans 10–12. If those characters have since been
        // edited, the comparison fails and the suggestion is dropped.
        int resultEnd = resultStart + lastResult.length();
        if (suggestion == null || resultStart < 0 || resultEnd > editable.length()
                || !editable.subSequence(resultStart, resultEnd).toString().equals(lastResult)) return;

        editable.replace(resultStart, resultEnd, suggestion);
        editText.setSelection(resultStart + suggestion.length());
        // The suggestion becomes the last result, so another suggestion can replace it in turn.
        lastResult = suggestion;
    }

    void showKeyboardPanel(boolean show)
    {
        keyboardPanel.setVisibility(show ? VISIBLE : GONE);

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show)
        {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        else
        {
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Writes the text to the note's file and its row; an empty note saves nothing.
     */
    public void saveNote()
    {
        String text = editText.getText().toString();
        // A note emptied by the user therefore keeps its earlier file and row.
        if (text.length() == 0) return;

        note.setText(text);
        try
        {
            note.save();
        }
        catch (Exception e)
        {
            AppLog.error(e.getMessage());
            // A failed file write also skips the row update.
            return;
        }
        saveRow();
    }

    /**
     * Stores the row off the UI thread, replacing the note's earlier row.
     */
    void saveRow()
    {
        // AsyncTask.execute uses the shared serial executor, so successive saves run one after
        // another in the order they were called.
        AsyncTask.execute(() -> {
            note.refresh();
            AppDatabase.getDatabase().mainDao().insert(note);
            note.refresh();
        });
    }

    @Override
    public void onHide()
    {
        // Dictation is stopped first so no late result changes the text after it is saved.
        stopListening();
        saveNote();
    }
}
