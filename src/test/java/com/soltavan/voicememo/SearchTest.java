/*
 * Tests the search page: matching ignores case and stays within the filtered category, rows show
 * the title in lower case with the match highlighted, and a long press can delete a note after
 * confirmation. holdBackground blocks the background executor, so a test can act while a query or
 * the category list is still pending. askDelete and delete drive the long-press menu and its
 * confirmation dialog. The last test checks that the note deleted is the one pressed, even when
 * the results are rebuilt while the dialog is open.
 */
package com.soltavan.voicememo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.Note;

public class SearchTest extends AppTestBase
{
    void search(String query)
    {
        ((EditText) top().findViewById(R.id.edittext_title)).setText(query);
        settle();
    }

    @Test
    public void typingShowsMatchingNotesHighlightedInTheFilteredCategory() throws Exception
    {
        int work = category("Work");
        note("20260101000000000", "Buy Milk", 0, 0);
        note("20260102000000000", "Milk Shake", work, 0);
        note("20260103000000000", "bread", 0, 0);
        launch();
        click(R.id.btn_search);
        // An empty query lists nothing.
        assertEquals(0, shown(R.id.listview_main).size());

        search("MILK");
        // Rows show lower-cased titles, and their order is not asserted, hence the sets.
        assertEquals(new HashSet<String>(Arrays.asList("buy milk", "milk shake")), new HashSet<String>(shown(R.id.listview_main)));
        ListView list = top().findViewById(R.id.listview_main);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.textview_title);
        BackgroundColorSpan[] spans = ((Spanned) row.getText()).getSpans(0, row.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        // Exactly one highlight, covering the matched "milk".
        assertEquals("milk", row.getText().subSequence(((Spanned) row.getText()).getSpanStart(spans[0]), ((Spanned) row.getText()).getSpanEnd(spans[0])).toString());

        search("milk s");
        // "milk s" must appear whole, so "buy milk" drops out.
        assertEquals(Arrays.asList("milk shake"), shown(R.id.listview_main));
        clickRow(R.id.listview_main, 0);
        // Opening a result shows the note's own text with its original case.
        assertEquals("Milk Shake", ((EditText) top().findViewById(R.id.edittext_note)).getText().toString());

        click(R.id.btn_back);
        click(R.id.btn_back);
        click(R.id.btn_filter);
        // Row 1 of the filter keeps only uncategorized notes, so "Milk Shake" in Work must not
        // appear.
        clickRow(R.id.listview, 1);
        // Typed before the categories are known: nothing from outside the filter shows meanwhile.
        CountDownLatch hold = holdBackground();
        top().findViewById(R.id.btn_search).performClick();
        ((EditText) top().findViewById(R.id.edittext_title)).setText("milk");
        // Only the main looper runs; the held executor keeps the category lookup and search from
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown(R.id.listview_main).size());
        hold.countDown();
        settle();
        assertEquals(Arrays.asList("buy milk"), shown(R.id.listview_main));
    }

    /** Keeps the app's background executor busy until the latch is counted down (or 10 s pass). */
    static CountDownLatch holdBackground()
    {
        CountDownLatch hold = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one after another, so work queued after this waits; the 10
        // s timeout stops a test that never counts down from hanging.
        AsyncTask.execute(() -> { try { hold.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) {} });
        return hold;
    }

    /** Long-presses the row and picks Delete; the confirmation stays open. */
    AlertDialog askDelete(int position)
    {
        ListView list = top().findViewById(R.id.listview_main);
        // The listener is called directly with a null view, so the app must act on the position
        // alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        // Item 0 of the long-press menu is Delete.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void delete(int button)
    {
        askDelete(0).getButton(button).performClick();
        settle();
    }

    @Test
    public void longPressDeleteRemovesTheNoteOnlyWhenConfirmed() throws Exception
    {
        note("20260101000000000", "milk", 0, 0);
        note("20260102000000000", "more milk", 0, 0);
        launch();
        click(R.id.btn_search);
        search("milk");
        ListView list = top().findViewById(R.id.listview_main);
        // The create time is taken before deleting, to check afterwards that its row is gone.
        String createTime = ((Note) list.getAdapter().getItem(0)).getCreateTime();

        delete(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling removes nothing.
        assertEquals(2, shown(R.id.listview_main).size());
        delete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, shown(R.id.listview_main).size());
        assertEquals(1, noteFiles().length);
        assertEquals(0, rows(createTime).length);
    }

    @Test
    public void deleteTakesThePressedNoteWhenTheResultsRefillBeforeTheConfirmation() throws Exception
    {
        note("20260101000000000", "milk", 0, 0);
        note("20260102000000000", "more milk", 0, 0);
        note("20260103000000000", "milk again", 0, 0);
        launch();
        click(R.id.btn_search);
        search("milk");

        // The first deletion is confirmed while the executor is held, so its refill of the results
        // is still queued when row 1 is pressed.
        CountDownLatch hold = holdBackground();
        askDelete(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = top().findViewById(R.id.listview_main);
        // The note at row 1 is kept now, since after the refill it may sit at another position.
        Note pressed = (Note) list.getAdapter().getItem(1);
        AlertDialog confirm = askDelete(1);
        hold.countDown();
        settle();
        // Confirming after the refill must delete the kept note: one file remains, and its row is
        // gone.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, noteFiles().length);
        assertEquals(0, rows(pressed.getCreateTime()).length);
    }
}
