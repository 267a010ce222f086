/*
 * An edit text that has its SpeechNoteView clear partial results whenever the cursor or selection
 * moves.
 */
package com.soltavan.voicememo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.soltavan.voicememo.view.stack.SpeechNoteView;

public class MyEditText extends AppCompatEditText
{
    SpeechNoteView parent;

    public MyEditText(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        super.onSelectionChanged(selStart, selEnd);

        // Before setParent runs, selection changes reach only the base class.
        if (parent != null) parent.clearPartialResults();
    }

    public void setParent(SpeechNoteView parent)
    {
        this.parent = parent;
    }
}
