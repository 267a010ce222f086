/*
 * Base for settings pages: inflates R.layout.view_settings into itself and, in init, gives the
 * title bar theme 1, the main background and the settings title.
 */
package settings;

import android.content.Context;

import com.soltavan.voicememo.R;

import base.BaseView;

/**
 * A settings page: a title bar and layout_body, which subclasses fill with their settings.
 */
public abstract class SettingsPageView extends BaseView
{
    public SettingsPageView(Context context)
    {
        super(context);

        inflate(context, R.layout.view_settings, this);
    }

    @Override
    public void init()
    {
        super.init();

        actionBar.setTheme(1);
        actionBar.setBackgroundColor(getResColor(R.color.background_main));
        actionBar.setTitleText(R.string.settings);
    }

    /**
     * Subclasses answer by the id of one of their settings; nothing here calls these.
     */
    public abstract boolean getSwitchValue(int id);

    public abstract String getTextValue(int id);
}
