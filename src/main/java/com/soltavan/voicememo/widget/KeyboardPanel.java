/*
 * Draws a six-row digit and symbol keypad on a canvas and reports presses to a SpeechNoteView. Key
 * rectangles are created once in init, sized by layoutKeys whenever the view's size changes, drawn
 * by onDraw and hit-tested in onTouchEvent, which sends the key index and its text to the parent.
 * A held key repeats through KeyRepeater runnables posted on a Handler, and the shared repeatId
 * lets only the newest runnable act. setParent must be called before the first touch lands on a
 * key.
 */
package com.soltavan.voicememo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import base.BaseView;

import com.soltavan.voicememo.R;
import com.soltavan.voicememo.view.stack.SpeechNoteView;

import util.AppLog;

public class KeyboardPanel extends BaseView
{
    SpeechNoteView parent;

    /**
     * Sets the size of keyRects; indices that layoutKeys never assigns stay empty rectangles,
     * which never contain a touch point.
     */
    int keyCount = 50;
    int suggestionCount = 3;

    /**
     * Digit key i shows and sends the character at position i, so key 9 sends "0".
     */
    String digits = "1234567890";
    /**
     * Key 10 + i sends the character at position i, so key 13 sends "/".
     */
    String symbols = "!?-/()@%";

    // Keys layout, one row each from the top:
    //
    // suggestions := keys 20, 21, 22
    // digits := keys 0 .. 9
    // symbols := keys 10 .. 17, backspace := key 30
    // key 31 is keyboard, key 32 is ",", key 33 is space, key 34 is ".", key 35 is enter

    int rowCount = 6;
    RectF[] keyRects = new RectF[keyCount];

    String[] suggestions = new String[suggestionCount];
    /**
     * Gates touches on suggestion keys only; suggestions are drawn whether or not it is set.
     */
    boolean suggestionsEnabled;

    private Handler keyHandler = new Handler();
    private boolean keyHeld = false;
    /**
     * Generation counter: each press and each repeat increments it, so any KeyRepeater still
     * holding an older value does nothing.
     */
    private int repeatId = 0;

    /**
     * Set on each press and read by the repeater, and by drawKeyBackground while keyHeld is true.
     */
    private int pressedIndex;
    private String pressedText;


    void drawKeyBackground(Canvas canvas, int index)
    {
        // Copies the rect so that the inset does not shrink the stored hit area.
        RectF r = new RectF(keyRects[index]);

        float inset = AppLog.dpToPx(3.0f);
        float radius = AppLog.dpToPx(5.0f);

        r.inset(inset, inset);

        // Only the key being held is drawn grey. ACTION_UP or ACTION_CANCEL clears keyHeld and
        // redraws, which turns it white again.
        if (keyHeld && index == pressedIndex)
        {
            fillPaint.setColor(0xff888888);
            canvas.drawRoundRect(r, radius, radius, fillPaint);
        }
        else
        {
            fillPaint.setColor(0xffffffff);
            canvas.drawRoundRect(r, radius, radius, fillPaint);
        }

    }

    /**
     * Example: a press at 0 ms sets repeatId 1 and schedules repeater 1 for 1000 ms; that repeater
     * sends the key, moves the id to 2 and schedules repeater 2 for 1050 ms. A release at 1030 ms
     * clears keyHeld, so repeater 2 ends the chain.
     */
    class KeyRepeater implements Runnable
    {
        int repeatId;

        KeyRepeater(int repeatId)
        {
            this.repeatId = repeatId;
        }

        @Override
        public void run()
        {
            // A mismatch only logs; the check below is what stops the stale runnable.
            if (repeatId != KeyboardPanel.this.repeatId)
            {
                AppLog.debug("Wrong repeatId");
            }

            if (keyHeld && repeatId == KeyboardPanel.this.repeatId)
            {
                parent.onKeyboardKey(pressedIndex, pressedText);
                KeyboardPanel.this.repeatId++;

                keyHandler.postDelayed(new KeyRepeater(KeyboardPanel.this.repeatId), 50);
            }
        }
    }

    public void layoutKeys()
    {
        // Example: a 1000 by 600 view gives rows 100 high; digit 3 spans x 300 to 400 at y 300 to
        // 400, and backspace takes the last fifth of the symbol row, x 800 to 1000.
        float width = getWidth();
        float height = getHeight();
        float w, h;

        w = width;
        h = height / rowCount;

        // Top rows for suggestions
        keyRects[20].set(0, h * 0, w, h * 1);
        keyRects[21].set(0, h * 1, w, h * 2);
        keyRects[22].set(0, h * 2, w, h * 3);

        for (int i = 0 ; i < 10 ; i++)
        {
            keyRects[i + 0].set(w * i / 10, h * 3, w * (i + 1) / 10, h * 4);
        }

        for (int i = 0 ; i < 8 ; i++)
        {
            keyRects[i + 10].set(w * i / 10, h * 4, w * (i + 1) / 10, h * 5);
        }

        keyRects[30].set(w * 4 / 5, h * 4, width, h * 5);

        keyRects[31].set(w * 0 / 5, h * 5, w * 1 / 5, h * 6);
        keyRects[32].set(w * 1 / 5, h * 5, w * 2 / 5, h * 6);
        keyRects[33].set(w * 2 / 5, h * 5, w * 3 / 5, h * 6);
        keyRects[34].set(w * 3 / 5, h * 5, w * 4 / 5, h * 6);
        keyRects[35].set(w * 4 / 5, h * 5, w * 5 / 5, h * 6);
    }

    public void setSuggestions(String suggestion1, String suggestion2, String suggestion3, boolean enabled)
    {
        this.suggestionsEnabled = enabled;
        suggestions[0] = suggestion1;
        suggestions[1] = suggestion2;
        suggestions[2] = suggestion3;

        invalidate();
    }

    public KeyboardPanel(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        init();

        // Clears the will-not-draw flag; while it is set, the framework skips onDraw for a layout.
        setWillNotDraw(false);
    }

    @Override
    public void init()
    {
        super.init();

        // Create key rects
        for (int j = 0 ; j < keyCount ; j++)
        {
            keyRects[j] = new RectF();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Stored first because drawCenteredText and drawLabel are called without a canvas
        // argument.
        this.canvas = canvas;

        // Background
        fillPaint.setColor(getResColor(R.color.background_keyboard));
        canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), fillPaint);

        for (int i = 0 ; i < 10 ; i++)
        {
            drawKeyBackground(canvas, i);
            drawCenteredText(digits.substring(i, i + 1), keyRects[i]);
            paint.setStyle(Paint.Style.STROKE);
        }

        for (int i = 0 ; i < 8 ; i++)
        {
            int keyIndex = i + 10;
            drawKeyBackground(canvas, keyIndex);
            drawCenteredText(symbols.substring(i, i + 1), keyRects[keyIndex]);
            paint.setStyle(Paint.Style.STROKE);
        }

        // Backgrounds for keys 30 to 35: backspace and the bottom row.
        for (int i = 0 ; i < 6 ; i++)
        {
            drawKeyBackground(canvas, i + 30);
        }

        drawIcon(R.drawable.ic_keyboard_back, keyRects[30], paint, canvas);
        drawIcon(R.drawable.ic_keyboard_enter, keyRects[35], paint, canvas);
        drawIcon(R.drawable.ic_keyboard_keyboard, keyRects[31], paint, canvas);
        drawIcon(R.drawable.ic_keyboard_space, keyRects[33], paint, canvas);

        drawCenteredText(",", keyRects[32]);
        drawCenteredText(".", keyRects[34]);

        // Suggestions
        for (int i = 0 ; i < suggestionCount ; i++)
        {
            String suggestion = suggestions[i];
            // An unset suggestion leaves its row blank.
            if (suggestion == null) continue;
            drawLabel(suggestion, keyRects[i + 20]);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Key positions scale with the view, so they are recomputed on each size change; before
        // the first change every rect is empty.
        layoutKeys();

        postInvalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int index;
        int action = event.getActionMasked();
        float  x = event.getX();
        float  y = event.getY();

        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                // The first rectangle containing the point wins; a touch outside every key sends
                // nothing.
                for (index = 0 ; index < keyCount ; index++)
                {
                    if (keyRects[index].contains(x, y))
                    {
                        // If a suggestion key was pressed, ignore it
                        // if suggestionsEnabled was false
                        if (index >= 20 && index <= 23)
                        {
                            // This break leaves the key search itself, so no key is sent or held.
                            if (!suggestionsEnabled) break;
                        }

                        // Keys 20 to 22, 30, 31 and 35 send an empty string; the parent tells them
                        // apart by index.
                        String text = "";

                        if (index < 10)
                        {
                            text = digits.substring(index, index + 1);
                        }
                        else if (index < 18)
                        {
                            text = symbols.substring(index - 10, index + 1 - 10);
                        }
                        else if (index == 32) text = ",";
                        else if (index == 34) text = ".";
                        else if (index == 33) text = " ";

                        pressedIndex = index;
                        pressedText = text;

                        parent.onKeyboardKey(index, text);

                        // Make the first key repeat after one second
                        repeatId++;
                        keyHandler.postDelayed(new KeyRepeater(repeatId), 1000);
                        keyHeld = true;
                        postInvalidate();

                        break;
                    }
                }

                AppLog.debug("ACTION_DOWN");
                break;

            // Only the held flag is cleared; a scheduled repeater still runs once and then stops.
            // Sliding off the key does not end the repeat.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                keyHeld = false;
                postInvalidate();
                break;
        }

        // Returning true for every event keeps the following move and up events of the gesture
        // coming to this view.
        return true;
    }

    public void setParent(SpeechNoteView parent)
    {
        this.parent = parent;
    }
}
