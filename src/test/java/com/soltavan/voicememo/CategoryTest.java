/*
 * Drives the category page through the UI helpers inherited from AppTestBase and checks both the
 * list on screen and the category table. The add-and-rename test reads a row id through the DAO
 * before and after the rename, so the rename must change the row in place rather than insert a new
 * one. answerDelete bundles the delete press with the answer to the confirmation dialog, so each
 * delete step is one call.
 */
package com.soltavan.voicememo;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.soltavan.voicememo.app.App;
import com.soltavan.voicememo.db.AppDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CategoryTest extends AppTestBase
{
    @Test
    public void addingNeedsANameAndRenamingKeepsTheIdAndTheListTitle()
    {
        launch();
        click(R.id.btn_manage);
        click(R.id.btn_add_by_text);
        click(R.id.btn_ok_by_text);
        // OK with an empty name is refused with a toast, and the add page stays on top.
        assertEquals(activity.getString(R.string.error_no_category_name), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.view_add_category, activity.currentViewId());

        EditText name = top().findViewById(R.id.edittext_name);
        name.setText("Home");
        // The clear button empties the name field without leaving the page.
        click(R.id.btn_edit_delete_all);
        assertEquals("", name.getText().toString());
        name.setText("Work");
        // Done on the keyboard adds the category just as OK does; the list is read only after
        // settle().
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(Arrays.asList("Work"), shown(R.id.listview));
        int id = inBackground(() -> AppDatabase.getDatabase().categoryDao().getAll())[0].getId();

        click(R.id.btn_back);
        click(R.id.btn_filter);
        // Rows 0 and 1 of the filter list come before the categories (MainListTest shows row 1
        // keeps uncategorized notes), so row 2 selects Work and makes its name the list title.
        clickRow(R.id.listview, 2);
        click(R.id.btn_manage);
        clickRow(R.id.listview, 0);
        ((EditText) top().findViewById(R.id.edittext_name)).setText("Job");
        click(R.id.btn_ok_by_text);
        assertEquals(Arrays.asList("Job"), shown(R.id.listview));
        // The id is unchanged, so the rename updated the existing row, and the filtered list title
        // follows the new name.
        assertEquals(id, inBackground(() -> AppDatabase.getDatabase().categoryDao().getAll())[0].getId());
        click(R.id.btn_back);
        assertEquals("Job", title());
    }

    /**
     * Presses delete, then answers the confirmation with the given DialogInterface button; a
     * negative answer must leave the categories as they were.
     */
    void answerDelete(int button)
    {
        click(R.id.btn_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void deletingCheckedCategoriesUncategorizesTheirNotesAndResetsTheFilter() throws Exception
    {
        int work = category("Work");
        category("Home");
        note("20260101000000000", "memo", work, 0);
        launch();
        click(R.id.btn_filter);
        // Filtering by Work first lets the test check that deleting the filtered category resets
        // selectedId to -1 and the title to all notes.
        clickRow(R.id.listview, 2);
        click(R.id.btn_manage);

        click(R.id.btn_edit_by_text);
        // In edit mode the tip is hidden and every row shows a check box; checking row 0 marks
        // Work.
        assertEquals(View.GONE, top().findViewById(R.id.textview_tip).getVisibility());
        ListView list = top().findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox_select).getVisibility());
        row.findViewById(R.id.checkbox_select).performClick();

        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Work", "Home"), shown(R.id.listview));
        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Home"), shown(R.id.listview));
        // The note from Work survives but now carries category id 0, the same value the
        // uncategorized seeds use.
        assertEquals(0, rows("20260101000000000")[0].getCategoryId());
        assertEquals(-1, App.getInstance().selectedId);

        // Back leaves edit mode first, then the page.
        click(R.id.btn_back);
        assertEquals(View.GONE, top().findViewById(R.id.btn_delete).getVisibility());
        click(R.id.btn_back);
        assertEquals(R.id.view_list_main, activity.currentViewId());
        assertEquals(activity.getString(R.string.all_note), title());
    }
}
