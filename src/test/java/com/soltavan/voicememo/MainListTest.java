/*
 * Checks the main list: its order under the sort page's options, the category filter, and that
 * each title-bar button opens its page and back returns to the list. Notes are seeded as
 * note(createTime, text, categoryId, favorite), so the create times 0101 to 0103 decide the
 * default order.
 */
package com.soltavan.voicememo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltavan.voicememo.app.App;

import org.junit.Test;

import java.util.Arrays;

public class MainListTest extends AppTestBase
{
    @Test
    public void listFollowsTheSortOptionsAndTheCategoryFilter() throws Exception
    {
        int work = category("Work");
        note("20260101000000000", "banana", 0, 1);
        note("20260102000000000", "apple", work, 0);
        note("20260103000000000", "Cherry", 0, 0);
        launch();
        // The default order is newest first by create time: 0103 Cherry, 0102 apple, 0101 banana.
        assertEquals(Arrays.asList("Cherry", "apple", "banana"), shown(R.id.listview_main));

        // Back without OK keeps the saved order.
        click(R.id.btn_sort);
        click(R.id.radiobutton_by_title);
        click(R.id.btn_back);
        // A radio choice left with back instead of OK is discarded, so sorting is still by date.
        assertTrue(App.getInstance().isSortByDate());

        click(R.id.btn_sort);
        click(R.id.radiobutton_by_title);
        click(R.id.radiobutton_ascending);
        click(R.id.checkbox_favorite_first);
        click(R.id.btn_ok_by_text);
        // Title ascending with favourites first puts banana (favourite 1) ahead of apple and
        // Cherry; apple before Cherry shows the comparison ignores case, since a plain comparison
        // would put capital C before every lower-case letter.
        assertEquals(Arrays.asList("banana", "apple", "Cherry"), shown(R.id.listview_main));

        click(R.id.btn_filter);
        clickRow(R.id.listview, 2);
        assertEquals("Work", title());
        assertEquals(Arrays.asList("apple"), shown(R.id.listview_main));

        click(R.id.btn_filter);
        clickRow(R.id.listview, 1);
        // Row 1 keeps only notes with category 0, still in the title order chosen above.
        assertEquals(Arrays.asList("banana", "Cherry"), shown(R.id.listview_main));
    }

    @Test
    public void titleBarButtonsOpenTheirPagesAndBackReturnsToTheList()
    {
        launch();
        // Each entry holds the button, the view id it must open, and the title string expected
        // there, or 0 where the title is not checked.
        int[][] pages = {{R.id.btn_new, R.id.view_main, 0}, {R.id.btn_search, R.id.view_search, 0},
                {R.id.btn_sort, R.id.view_sort_by, R.string.sort_by}, {R.id.btn_filter, R.id.view_category, R.string.filter_by_category},
                {R.id.btn_manage, R.id.view_category, R.string.manage_category}, {R.id.btn_settings, R.id.view_settings, R.string.settings}};
        for (int[] page : pages)
        {
            click(page[0]);
            assertEquals(page[1], activity.currentViewId());
            if (page[2] != 0) assertEquals(activity.getString(page[2]), title());
            click(R.id.btn_back);
            assertEquals(R.id.view_list_main, activity.currentViewId());
        }
    }
}
