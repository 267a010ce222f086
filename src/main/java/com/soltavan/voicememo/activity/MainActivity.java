/*
 * Runs the app's single activity on top of BaseActivity. onCreate picks scoped or legacy storage
 * by API level and sets the routing flags, and routeStartScreen then chooses between the
 * permission view and the note list. The activity also receives keyboard heights to store in App.
 * refreshWave uses a frame counter kept in the base class to feed App's peak volume into its wave
 * buffer and to schedule periodic note saves and checks. A LifecycleHelper is attached on resume,
 * detached on pause and released on destroy.
 */
package com.soltavan.voicememo.activity;

import a5.KeyboardListener;
import a5.LifecycleHelper;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltavan.voicememo.R;
import com.soltavan.voicememo.view.stack.SpeechNoteView;

import util.AppLog;
import v4.BaseActivity;
import x4.PrefKeys;

public class MainActivity extends BaseActivity implements KeyboardListener {

    private LifecycleHelper helper;

    public void initAppState() {
        // Marks the permission step as done and stores ad availability on the shared App, so later
        // code reads a field instead of calling isAdsAvailable again.
        app.permissionChecked = true;
        app.adsEnabled = app.isAdsAvailable();
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A zero height is skipped, so a closed keyboard never overwrites the stored size. Other
        // heights are saved in dp only when above KEYBOARD_HEIGHT_MIN, which is the same value App
        // returns when nothing is stored.
        if (height != 0) {
            if (AppLog.toDp(height) > PrefKeys.KEYBOARD_HEIGHT_MIN) {
                app.saveKeyboardHeight((int) AppLog.toDp(height));
            }
        }
        AppLog.info("keyboardheight:%d dp:%f", height, AppLog.toDp(height));
    }
    @Override
    public void onStartup() {
        super.onStartup();
    }

    @Override
    public void routeStartScreen() {
        // The storage flag set in onCreate decides which checker counts. With no granted
        // permission, the splash is taken down if it is showing and the permission view is shown.
        if (legacyStorage && legacyChecker.isGranted()) {
            showListMain();
        } else if (scopedStorage && scopedChecker.isGranted()) {
            showListFallback();
        } else {
            if (currentViewId() == R.id.view_splash) {
                hideStartViews();
            }
            showView(R.id.view_permission);
        }
    }

    @Override
    public void showListMain() {
        // Splash and permission views are hidden only when one of them is current; called from any
        // other view, this just calls showView for the list.
        if (currentViewId() == R.id.view_splash || currentViewId() == R.id.view_permission) {
            hideStartViews();
        }
        showView(R.id.view_list_main);
    }

    @Override
    public void showListFallback() {
        // Takes the same steps as showListMain and ends on the same list view; only the route that
        // reaches it differs.
        if (currentViewId() == R.id.view_splash || currentViewId() == R.id.view_permission) {
            hideStartViews();
        }
        showView(R.id.view_list_main);
    }

    @Override
    public void onButtonClick(View view) {
        // isClickConsumed from the base class can swallow the click before the id is read; only
        // the back button is handled here.
        if (isClickConsumed(view)) return;
        int id = view.getId();
        if (id == R.id.btn_back) {
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(this);
        setContentView(rootLayout);
        showSplash = true;
        // Exactly one storage flag is set: API 29 (Q) and later use scoped storage, older versions
        // use legacy storage.
        if (app.isAndroidQOrLater()) {
            scopedStorage = true;
        } else {
            legacyStorage = true;
        }
        viewsReady = true;
        routeEnabled = true;

        // The App flags are written before onStartup runs.
        initAppState();
        onStartup();

        AppLog.log("Activity Created:" + System.currentTimeMillis());

        helper = new LifecycleHelper(this);
        // helper.start is posted to the root layout's message queue, so it runs after onCreate has
        // returned rather than inside it.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                helper.start();
            }
        });
        AppLog.info("getCurrent - onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info("Activity-onDestroy");
        // release comes after super.onDestroy; helper is assigned in onCreate, so it is non-null
        // here.
        helper.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper holds this activity only between onResume and onPause; null is passed while
        // the activity is paused.
        helper.setActivity(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.setActivity(this);
    }

    @Override
    public void refreshWave(){
        try{
            SpeechNoteView speechNoteView = findViewById(R.id.view_main);
            // Every step needs the note view to be present. The wave gets a new sample only while
            // a recognizer exists, and the wave panel is then redrawn through postInvalidate.
            if(speechNoteView!=null){
                if(speechNoteView.speechRecognizer!=null) {
                    app.waveBuffer.add(app.peakVolume);
                    View waveView = findViewById(R.id.panel_volume_wave);
                    if(waveView!=null) waveView.postInvalidate();
                }
                // The note is saved when frameCount is a multiple of 300 (0, 300, 600...), and the
                // RMS and timeout checks run on multiples of 10, so frame 300 triggers all three.
                if((frameCount%300)==0) {
                    speechNoteView.saveNote();
                }
                if((frameCount%10)==0) {
                    speechNoteView.checkSameRms();
                    speechNoteView.checkListenTimeout();
                }
            }
        }catch(Exception e){
            // Any exception in a tick is logged by its message and not rethrown.
            AppLog.log(e.getMessage());
        }
    }
    @Override
    public void countRateAndPrompt() {
        int count = app.getRateCount();
        AppLog.info("showRateCount:%d",count);
        // A stored count of -1 turns counting off entirely; any other value is raised by one and
        // saved before the prompt check.
        if (count == -1) return;
        count = count+1;
        app.setRateCount(count);
        // On every 22nd call the dialog is posted 10 ms later on the calling thread's looper: a
        // stored 21 becomes 22 and prompts, while 22 becomes 23 and does not.
        if (count % 22 == 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRateDialog();
                }
            }, 10);
        }
    }
}
