/*
 * Application base class. In onCreate it publishes itself as the static instance and opens a
 * private preferences file named after the package, keeping one editor that every setter shares.
 * Subclasses supply the ad unit id and a launcher bitmap. Ads count as available whenever that id
 * is non-empty.
 */
package k4;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import util.AppLog;
import x4.PrefKeys;

/**
 * Base application: the running instance, its preferences, the launch count for the rate prompt
 * and the ad unit id. No ad SDK is part of the app.
 */
public abstract class AppContext extends Application
{
    public static AppContext instance;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static Context getContext()
    {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        instance = this;
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        editor = preferences.edit();
    }

    public abstract String getAdUnitId();

    public abstract Bitmap createLauncherBitmap();

    public boolean isAdsAvailable()
    {
        return !TextUtils.isEmpty(getAdUnitId());
    }

    public void setLogLevel(int level)
    {
        AppLog.level = level;
    }

    public int getRateCount()
    {
        return preferences.getInt(PrefKeys.KEY_RATE_COUNT, 0);
    }

    public void setRateCount(int count)
    {
        editor.putInt(PrefKeys.KEY_RATE_COUNT, count);
        // commit writes synchronously, so the new count is stored by the time this method returns.
        editor.commit();
    }
}
