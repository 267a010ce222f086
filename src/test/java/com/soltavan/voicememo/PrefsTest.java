/*
 * Covers state the app keeps across launches. This includes the soft-keyboard height measured
 * through a helper PopupWindow, the rating prompt counter, and the move of notes and the database
 * out of the legacy folder. ShadowKeyboard fakes a keyboard by shrinking every view's visible
 * display frame. showKeyboard sets that height and fires a global layout on the helper's content
 * view, so the activity measures it again.
 */
package com.soltavan.voicememo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

import com.soltavan.voicememo.app.App;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import text.SpannableHighlighter;
import util.AppLog;

public class PrefsTest extends AppTestBase
{
    /** A soft keyboard of height px covers the bottom of every window's visible frame. */
    @Implements(View.class)
    public static class ShadowKeyboard extends ShadowView
    {
        /**
         * Pixels, static because Robolectric makes one shadow per view; every view sees the same
         * value until the next showKeyboard.
         */
        static int height;

        @Implementation
        protected void getWindowVisibleDisplayFrame(Rect outRect)
        {
            // Starts from the normal frame, so only its bottom edge moves up by the keyboard.
            super.getWindowVisibleDisplayFrame(outRect);
            outRect.bottom -= height;
        }
    }

    void showKeyboard(PopupWindow helper, int dp)
    {
        ShadowKeyboard.height = (int) AppLog.dpToPx(dp);
        // The global layout makes the helper's listeners run, as a real keyboard change would.
        helper.getContentView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    @Config(shadows = ShadowKeyboard.class)
    public void keyboardHeightIsSavedWhileResumedAndSizesTheDigitsKeyboard() throws Exception
    {
        launch();
        // helper is a private field of the activity, so it is read by reflection; it must be
        // showing once the activity is resumed.
        Field field = activity.getClass().getDeclaredField("helper");
        field.setAccessible(true);
        PopupWindow helper = (PopupWindow) field.get(activity);
        assertTrue(helper.isShowing());

        showKeyboard(helper, 250);
        showKeyboard(helper, 120);
        // A drop to 120 dp does not lower the saved 250 dp.
        assertEquals(250, App.getInstance().getSavedKeyboardHeight());
        click(R.id.btn_new);
        assertEquals((int) AppLog.dpToPx(250), top().findViewById(R.id.panel_keyboard).getLayoutParams().height);

        // While paused, a new measurement is not saved; after resume it is.
        controller.pause();
        showKeyboard(helper, 300);
        assertEquals(250, App.getInstance().getSavedKeyboardHeight());
        controller.resume();
        showKeyboard(helper, 310);
        assertEquals(310, App.getInstance().getSavedKeyboardHeight());

        controller.pause().stop().destroy();
        // Stopping and destroying the activity dismisses the helper.
        assertFalse(helper.isShowing());
    }

    @Test
    public void everyTwentySecondLaunchAsksForARatingUntilRated()
    {
        App app = App.getInstance();
        // From 20 the first launch shows no prompt and the second does; refusing still lets the
        // count rise, to 22.
        app.setRateCount(20);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(22, app.getRateCount());

        app.setRateCount(43);
        launch();
        // From 43 the next launch prompts; rating opens the app's market page and sets the count
        // to -1, which later launches leave unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(-1, app.getRateCount());
        assertEquals("market://details?id=com.soltavan.voicememo", shadowOf(activity).getNextStartedActivity().getDataString());

        launch();
        assertEquals(-1, app.getRateCount());
    }

    @Test
    public void legacyNotesAndDatabaseAreMovedAtStart() throws Exception
    {
        // Seeds a favourite note, then closes the database so its files can be moved.
        note("20250101000000000", "old note", 0, 1);
        closeDatabase();
        File target = new File(SpannableHighlighter.getTargetDir());
        File legacy = new File(SpannableHighlighter.getLegacyDir());
        new File(legacy, "db").mkdirs();
        // Moves the note file and the database into the legacy folder, and puts empty shm and wal
        // files there in place of the current ones.
        Files.move(new File(target, "20250101000000000.txt").toPath(), new File(legacy, "20250101000000000.txt").toPath());
        Files.move(new File(target, "db/app-db").toPath(), new File(legacy, "db/app-db").toPath());
        for (String name : new String[]{"db/app-db-shm", "db/app-db-wal"})
        {
            new File(target, name).delete();
            new File(legacy, name).createNewFile();
        }

        launch();
        // The legacy copies stay behind with an .old suffix, and the note and its favourite flag
        // come back from the moved database.
        assertTrue(new File(legacy, "20250101000000000.txt.old").exists());
        assertTrue(new File(legacy, "db/app-db-wal.old").exists());
        assertEquals(Arrays.asList("old note"), shown(R.id.listview_main));
        assertEquals(1, rows("20250101000000000")[0].getFavorite());
    }
}
