/*
 * Holds process-wide state on the AppContext singleton. Its fields are written at startup by
 * MainActivity, and peakVolume and waveBuffer are read and fed on each wave refresh. It also wraps
 * the inherited preferences and editor in typed getters and setters. Every setter calls commit,
 * which writes synchronously, so the value is stored when the setter returns. Every getter falls
 * back to a PrefKeys default when the key is absent.
 */
package com.soltavan.voicememo.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.soltavan.voicememo.R;

import k4.AppContext;

import x4.PrefKeys;
import y4.AmplitudeBuffer;

public class App extends AppContext {

    public static App getInstance() {
        // The cast assumes AppContext.instance refers to an App; an instance of any other type
        // makes this throw ClassCastException.
        return (App) AppContext.instance;
    }
    public boolean adsEnabled = true;
    public boolean permissionChecked = true;
    /**
     * Latest peak level; MainActivity.refreshWave appends it to waveBuffer while a recognizer is
     * active.
     */
    public float peakVolume;
    public AmplitudeBuffer waveBuffer = new AmplitudeBuffer();

    public int selectedId = -1;

    /**
     * Expects a height already converted to dp; the only caller shown saves only values above
     * KEYBOARD_HEIGHT_MIN.
     */
    public void saveKeyboardHeight(int height){
        editor.putInt(PrefKeys.KEY_KEYBOARD_HEIGHT, height);
        editor.commit();
    }
    @Override
    public String getAdUnitId() {
        return getString(R.string.ad_unit_id_full);
    }

    @Override
    public Bitmap createLauncherBitmap() {
        // The bitmap takes the drawable's intrinsic size, so the drawable needs a positive width
        // and height; Bitmap.createBitmap rejects zero or negative sizes.
        Drawable drawable = getDrawable(R.drawable.ic_launcher);
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole canvas, so the drawable fills the bitmap at its own size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setLogLevel(1);
    }
    public boolean isSoundEnabled() {
        return preferences.getBoolean(PrefKeys.KEY_SOUND_ENABLED, PrefKeys.DEFAULT_SOUND_ENABLED);
    }
    public boolean isVibrationEnabled() {
        return preferences.getBoolean(PrefKeys.KEY_VIBRATION_ENABLED, PrefKeys.DEFAULT_VIBRATION_ENABLED);
    }

    public boolean isAutoSaveEnabled(){
        return preferences.getBoolean(PrefKeys.KEY_AUTO_SAVE_ENABLED, PrefKeys.DEFAULT_AUTO_SAVE_ENABLED);
    }
    public int getSavedKeyboardHeight(){
        // Without a saved value this returns KEYBOARD_HEIGHT_MIN, the same floor MainActivity
        // checks before saving.
        return preferences.getInt(PrefKeys.KEY_KEYBOARD_HEIGHT, PrefKeys.KEYBOARD_HEIGHT_MIN);
    }


    public boolean isAndroidQOrLater() {
        // Q is API level 29; MainActivity picks scoped storage when this is true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public void setSoundEnabled(boolean enabled) {
        editor.putBoolean(PrefKeys.KEY_SOUND_ENABLED, enabled);
        editor.commit();
    }
    public void setVibrationEnabled(boolean enabled) {
        editor.putBoolean(PrefKeys.KEY_VIBRATION_ENABLED, enabled);
        editor.commit();
    }
    public boolean isSortByDate() {
        return preferences.getBoolean(PrefKeys.KEY_SORT_BY_DATE, PrefKeys.DEFAULT_SORT_BY_DATE);
    }
    public boolean isSortDescending() {
        return preferences.getBoolean(PrefKeys.KEY_SORT_DESCENDING, PrefKeys.DEFAULT_SORT_DESCENDING);
    }
    public boolean isFavoriteFirst() {
        return preferences.getBoolean(PrefKeys.KEY_FAVORITE_FIRST, PrefKeys.DEFAULT_FAVORITE_FIRST);
    }
    public void setSortByDate(boolean byDate) {
        editor.putBoolean(PrefKeys.KEY_SORT_BY_DATE, byDate);
        editor.commit();
    }
    public void setSortDescending(boolean descending) {
        editor.putBoolean(PrefKeys.KEY_SORT_DESCENDING, descending);
        editor.commit();
    }
    public void setFavoriteFirst(boolean favoriteFirst) {
        editor.putBoolean(PrefKeys.KEY_FAVORITE_FIRST, favoriteFirst);
        editor.commit();
    }
    public void setAutoSaveEnabled(boolean enabled){
        editor.putBoolean(PrefKeys.KEY_AUTO_SAVE_ENABLED, enabled);
        editor.commit();
    }

}
