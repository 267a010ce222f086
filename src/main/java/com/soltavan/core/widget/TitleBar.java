/*
 * A title bar inflated from its own layout. It holds a title text, an edit field that showEditText
 * swaps in for the title, and a container for buttons created at run time. Pages add buttons by
 * resource id. Every button, including the back button from the layout, passes the clicked view to
 * the hosting activity's onButtonClick, so handlers tell clicks apart by view id. The context must
 * therefore be a BaseActivity.
 */
package com.soltavan.core.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.voicememo.R;

import v4.BaseActivity;

/**
 * The bar at the top of a page: a back button, the title or an edit field, and buttons. Each
 * button shows the string named like its id, and each click goes to the activity's onButtonClick.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener
{
    TextView titleText;
    EditText editText;
    LinearLayout buttons;

    public TitleBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        inflate(context, R.layout.widget_title_bar, this);

        titleText = findViewById(R.id.textview_title);
        editText = findViewById(R.id.edittext_title);
        buttons = findViewById(R.id.layout_buttons);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * Theme 1 is a light bar with dark text; any other is dark with light text.
     */
    public void setTheme(int theme)
    {
        // Only the title's text colour changes here; callers set the bar's background themselves.
        titleText.setTextColor(theme == 1 ? 0xff000000 : 0xffffffff);
    }

    public void setTitleText(int resId)
    {
        titleText.setText(resId);
    }

    public void setTitleText(String title)
    {
        titleText.setText(title);
    }

    public void addButton(int id)
    {
        Button button = new Button(getContext());
        button.setId(id);
        // The id's entry name is looked up as a string resource: a button with id btn_mic shows
        // the string btn_mic. If no such string exists, getIdentifier returns 0, which names no
        // string.
        button.setText(getResources().getIdentifier(getResources().getResourceEntryName(id), "string", getContext().getPackageName()));
        button.setOnClickListener(this);
        buttons.addView(button);
    }

    public void setRightButton(int id)
    {
        // Removes every existing button, not just one on the right, before adding the single new
        // one.
        clearButtons();
        addButton(id);
    }

    public void clearButtons()
    {
        buttons.removeAllViews();
    }

    /**
     * Gives the edit field a rounded background of that colour.
     */
    public void setRoundBoard(int color)
    {
        GradientDrawable board = new GradientDrawable();
        board.setColor(color);
        board.setCornerRadius(getResources().getDimension(R.dimen.margin_small));
        // The corner radius is the small-margin dimension, the same inset drawLabel uses.
        editText.setBackground(board);
    }

    public void showEditText(boolean show)
    {
        editText.setVisibility(show ? VISIBLE : GONE);
        titleText.setVisibility(show ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        ((BaseActivity) getContext()).onButtonClick(v);
    }
}
