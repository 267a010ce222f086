/*
 * Lets the user pick the note sort order. init reads the current sort key, direction and
 * favorite-first flag from app into two radio pairs and a checkbox. Pressing the title bar's OK
 * button writes all three back and leaves the view, while leaving any other way keeps the old
 * settings.
 */
package com.soltavan.voicememo.view.stack;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import base.BaseView;

import com.soltavan.core.widget.TitleBar;
import com.soltavan.voicememo.R;

public class SortByView extends BaseView
{
    RadioButton byDateButton;
    RadioButton byTitleButton;
    RadioButton descendingButton;
    RadioButton ascendingButton;

    CheckBox favoriteFirstCheck;

    public SortByView(Context context)
    {
        super(context);

        inflate(context, R.layout.view_sort_by, this);

        init();
    }

    @Override
    public void init()
    {
        super.init();

        byDateButton = findViewById(R.id.radiobutton_by_date);
        byTitleButton = findViewById(R.id.radiobutton_by_title);

        descendingButton = findViewById(R.id.radiobutton_descending);
        ascendingButton = findViewById(R.id.radiobutton_ascending);

        favoriteFirstCheck = findViewById(R.id.checkbox_favorite_first);

        // Each pair gets exactly one checked button; a false setting checks its alternative, title
        // or ascending.
        if (app.isSortByDate()) byDateButton.setChecked(true);
        else byTitleButton.setChecked(true);

        if (app.isSortDescending()) descendingButton.setChecked(true);
        else ascendingButton.setChecked(true);

        // Only a true flag is applied; when it is false, the checkbox keeps the state the layout
        // gives it.
        if (app.isFavoriteFirst()) favoriteFirstCheck.setChecked(true);

        TitleBar titleBar = findViewById(R.id.widget_title);
        titleBar.setTheme(1);
        titleBar.setRightButton(R.id.btn_ok_by_text);

        titleBar.setBackgroundColor(getResColor(R.color.background_main));
        titleBar.setTitleText(R.string.sort_by);
    }

    @Override
    public boolean onButtonClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok_by_text:

                // Unchecked date means title and unchecked descending means ascending, matching
                // how init mapped them.
                app.setSortByDate(byDateButton.isChecked());

                app.setSortDescending(descendingButton.isChecked());

                app.setFavoriteFirst(favoriteFirstCheck.isChecked());

                activity.onBackPressed();

                break;
        }

        return false;
    }
}
