/*
 * Keeps a stack of BaseViews inside rootLayout: showView creates a page, pushes it and hides the
 * one below, goBack pops the top page and shows the one below again, and only the top page gets
 * button clicks. Startup shows the splash, counts the launch and moves old database files, then
 * after the splash delay calls routeStartScreen, which is abstract here; a permission answer calls
 * it again. While the activity is resumed, a main-thread handler calls refreshWave every
 * FRAME_TIME ms. app is set in onCreate, and the subclass must set rootLayout before onStartup
 * runs or any page is shown.
 */
package v4;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltavan.voicememo.R;
import com.soltavan.voicememo.app.App;
import com.soltavan.voicememo.db.AppDatabase;
import com.soltavan.voicememo.view.stack.AddCategoryView;
import com.soltavan.voicememo.view.stack.CategoryListView;
import com.soltavan.voicememo.view.stack.PlaceholderView;
import com.soltavan.voicememo.view.stack.SearchView;
import com.soltavan.voicememo.view.stack.SortByView;
import com.soltavan.voicememo.view.stack.SpeechNoteView;

import java.util.ArrayList;

import base.BaseView;
import main.MainListView;
import model.Category;
import model.Note;

/**
 * An activity that shows a stack of views in rootLayout: the top one is shown, back pops it. It
 * starts with the splash, then routes by the permissions of its storage mode, and runs a frame
 * timer every FRAME_TIME ms while resumed.
 */
public abstract class BaseActivity extends Activity
{
    /**
     * Milliseconds the splash stays before routing.
     */
    static final int SPLASH_TIME = 1000;
    static final int FRAME_TIME = 100;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    static final int REQUEST_PERMISSIONS = 1;

    public App app;
    public RelativeLayout rootLayout;
    /**
     * Chooses which set the permission button asks for: legacyChecker when true, scopedChecker
     * otherwise.
     */
    public boolean legacyStorage;
    public boolean scopedStorage;
    public boolean showSplash;
    public boolean viewsReady;
    public boolean routeEnabled;
    /**
     * Counts frames since the activity was created and is never reset here.
     */
    public int frameCount;

    /**
     * Legacy mode needs storage access and the microphone; scoped mode needs only the microphone.
     */
    public PermissionChecker legacyChecker = new PermissionChecker(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    public PermissionChecker scopedChecker = new PermissionChecker(Manifest.permission.RECORD_AUDIO);

    /**
     * The page stack, bottom first; the last element is the page on screen.
     */
    ArrayList<BaseView> views = new ArrayList<BaseView>();

    private Handler timer = new Handler(Looper.getMainLooper());
    private Runnable frame = new Runnable()
    {
        @Override
        public void run()
        {
            refreshWave();
            frameCount++;
            // The runnable posts itself again, so the single post in onResume keeps it running
            // until onPause removes it.
            timer.postDelayed(this, FRAME_TIME);
        }
    };

    public class PermissionChecker
    {
        final String[] permissions;

        PermissionChecker(String... permissions)
        {
            this.permissions = permissions;
        }

        public boolean isGranted()
        {
            for (String permission : permissions)
            {
                // All must be granted, so one missing permission makes the whole set false; an
                // empty set counts as granted.
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
            }
            return true;
        }
    }

    public abstract void routeStartScreen();

    public abstract void showListMain();

    public abstract void showListFallback();

    public abstract void onButtonClick(View view);

    public abstract void refreshWave();

    public abstract void countRateAndPrompt();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        app = App.getInstance();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        timer.postDelayed(frame, FRAME_TIME);
    }

    @Override
    protected void onPause()
    {
        // Removed before super.onPause, so no frame runs while the activity is paused.
        timer.removeCallbacks(frame);

        super.onPause();
    }

    /**
     * Shows the splash, counts the launch, moves the legacy files before the database is first
     * opened, then routes once the splash has been seen.
     */
    public void onStartup()
    {
        // When showSplash is false, no page is pushed here and the route below runs with no delay.
        if (showSplash) showView(R.id.view_splash);

        countRateAndPrompt();

        // Done on the calling thread, before the route is posted.
        if (AppDatabase.hasOldDatabaseFiles()) AppDatabase.copyOldDatabase();

        // The delay is SPLASH_TIME with the splash and 0 without it. If either flag is false when
        // the post runs, nothing is routed from here.
        rootLayout.postDelayed(() -> {
            if (viewsReady && routeEnabled) routeStartScreen();
        }, showSplash ? SPLASH_TIME : 0);
    }

    /**
     * Returns null on an empty stack, and currentViewId then gives View.NO_ID.
     */
    BaseView topView()
    {
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    public int currentViewId()
    {
        return views.isEmpty() ? View.NO_ID : topView().getId();
    }

    public void hideStartViews()
    {
        // Walks from the top down, so removing an entry does not shift the entries still to visit.
        // The page left below is not shown again here.
        for (int i = views.size() - 1 ; i >= 0 ; i--)
        {
            BaseView view = views.get(i);
            if (view.getId() == R.id.view_splash || view.getId() == R.id.view_permission)
            {
                views.remove(i);
                view.onHide();
                rootLayout.removeView(view);
            }
        }
    }

    public void showView(int id)
    {
        showView(id, null);
    }

    /**
     * Creates the view for id, pushes it and shows it; the view below is hidden. Nothing happens
     * when that view is on top already.
     */
    public void showView(int id, Object arg)
    {
        // Only ids are compared, so opening the top page again with a new arg is ignored.
        if (currentViewId() == id) return;

        BaseView view = createView(id, arg);
        // The page id becomes the view's id, which currentViewId and the tests' top() look it up
        // by.
        view.setId(id);

        BaseView top = topView();
        if (top != null)
        {
            top.onHide();
            // The hidden page stays attached and keeps its state for goBack.
            top.setVisibility(View.GONE);
        }

        views.add(view);
        rootLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // onShow runs after the view is attached, so it can reach the activity's layout and start
        // loading.
        view.onShow();
    }

    public void openPage(int id)
    {
        showView(id, null);
    }

    public void openPageWith(int id, Object arg)
    {
        showView(id, arg);
    }

    /**
     * The category list takes the note to pick for, or its mode as an Integer.
     */
    BaseView createView(int id, Object arg)
    {
        switch (id)
        {
            case R.id.view_list_main: return new MainListView(this);
            case R.id.view_main: return new SpeechNoteView(this, (Note) arg);
            case R.id.view_search: return new SearchView(this);
            case R.id.view_sort_by: return new SortByView(this);
            case R.id.view_add_category: return new AddCategoryView(this, (Category) arg);
            case R.id.view_settings: return new PlaceholderView(this);
            case R.id.view_category:
                // A Note opens the list in mode 0, to pick that note's category. Otherwise arg
                // must be the Integer mode, such as 1 for the filter button and 2 for the manage
                // button on the main list.
                if (arg instanceof Note) return new CategoryListView(this, (Note) arg, 0);
                return new CategoryListView(this, null, (Integer) arg);
        }

        // Any other id gets a bare page: the splash layout for view_splash, and the permission
        // layout for every other id.
        BaseView view = new BaseView(this);
        View.inflate(this, id == R.id.view_splash ? R.layout.view_splash : R.layout.view_permission, view);
        return view;
    }

    /**
     * Pops the top view and shows the one below; on the last view the activity finishes.
     */
    public void goBack()
    {
        // Back on the only page, or with no page, closes the activity rather than leaving an empty
        // stack.
        if (views.size() <= 1)
        {
            finish();
            return;
        }

        BaseView top = views.remove(views.size() - 1);
        top.onHide();
        // Removed from the layout, so the popped page is dropped, and reopening it creates a new
        // one.
        rootLayout.removeView(top);

        BaseView below = topView();
        below.setVisibility(View.VISIBLE);
        below.onShow();
    }

    @Override
    public void onBackPressed()
    {
        goBack();
    }

    /**
     * The permission button asks for this mode's permissions; any other click goes to the top
     * view first.
     */
    public boolean isClickConsumed(View view)
    {
        if (view.getId() == R.id.btn_permission)
        {
            // Asks for the permissions of the current storage mode; the answer arrives in
            // onRequestPermissionsResult.
            requestPermissions((legacyStorage ? legacyChecker : scopedChecker).permissions, REQUEST_PERMISSIONS);
            return true;
        }

        BaseView top = topView();
        // False when no page is shown or the top page declines the click, leaving the caller to
        // handle it.
        return top != null && top.onButtonClick(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Routes again, whether the permissions were granted or denied.
        routeStartScreen();
    }

    public void showToast(int resId, int duration)
    {
        Toast.makeText(this, resId, duration).show();
    }

    /**
     * Rate opens the store page and turns the prompt off for good; later does nothing.
     */
    public void showRateDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, (dialog, which) -> {
                    // The count is stored before startActivity, so the prompt is already off when
                    // the store page opens.
                    app.setRateCount(-1);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
