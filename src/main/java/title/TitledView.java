/*
 * A BaseView with two ways to set the action bar title, by string resource or by text; both pass
 * it straight to actionBar.
 */
package title;

import android.content.Context;

import base.BaseView;

/**
 * A page whose title bar shows a title.
 */
public class TitledView extends BaseView
{
    public TitledView(Context context)
    {
        super(context);
    }

    public void setTitleText(int resId)
    {
        actionBar.setTitleText(resId);
    }

    public void setTitleText(String title)
    {
        actionBar.setTitleText(title);
    }
}
