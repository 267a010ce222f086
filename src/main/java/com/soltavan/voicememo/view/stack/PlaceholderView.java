/*
 * An empty settings page: it runs the base page setup, keeps the App instance and answers every
 * query with a fixed default.
 */
package com.soltavan.voicememo.view.stack;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.soltavan.voicememo.R;
import com.soltavan.voicememo.app.App;

import settings.SettingsPageView;

public class PlaceholderView extends SettingsPageView
{
    App app;

    public PlaceholderView(Context context)
    {
        super(context);

        init();
    }

    @Override
    public void init()
    {
        super.init();

        app = App.getInstance();

        LinearLayout layoutBody = findViewById(R.id.layout_body);
    }

    @Override
    public void onShow()
    {
    }

    /**
     * Any switch id reads as off.
     */
    @Override
    public boolean getSwitchValue(int id)
    {
        return false;
    }

    @Override
    public boolean onButtonClick(View v)
    {
        // No ids are matched, so every click ends in false.
        switch (v.getId())
        {
        }

        return false;
    }

    @Override
    public String getTextValue(int id)
    {
        // Any text id reads as an empty string.
        return "";
    }

}
