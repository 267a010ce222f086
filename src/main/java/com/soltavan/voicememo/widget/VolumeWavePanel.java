/*
 * Draws the levels in app.waveBuffer as vertical red bars, one per level, stepping left from the
 * right edge, each centered on the middle line and scaled to the panel height.
 */
package com.soltavan.voicememo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import base.BaseView;

import com.soltavan.voicememo.R;

import y4.AmplitudeBuffer;

public class VolumeWavePanel extends BaseView
{

    public VolumeWavePanel(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        setWillNotDraw(false);

        init();
    }

    @Override
    public void init()
    {
        super.init();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        // Bar spacing is the width split into MAX_LEVELS steps.
        float widthSample = rect.width() / AmplitudeBuffer.MAX_LEVELS;
        float halfHeight = rect.height() / 2.0f;

        float maxValue = 15.0f;

        float x = rect.right;

        paint.setColor(0xffff0000);
        paint.setStrokeWidth(getDimen(R.dimen.line_graph));

        if (app.waveBuffer.levels.size() >= 2)
        {
            float lastValue = app.waveBuffer.levels.get(0);

            // Drawing starts at index 1 and stops before the last level, so exactly two levels
            // draw nothing.
            for (int i = 1 ; i < app.waveBuffer.levels.size() - 1 ; i++)
            {
                float value = app.waveBuffer.levels.get(i) + 3.0f;
                // Example: height 200 gives halfHeight 100; level 4.5 becomes 7.5 and a bar
                // reaching 50 above and below center, while level 20 gives 153, which is clamped
                // to 100.
                float halfLength = value / maxValue * halfHeight;

                if (halfLength > halfHeight) halfLength = halfHeight;

                canvas.drawLine(x, rect.centerY() - halfLength, x, rect.centerY() + halfLength, paint);
                x -= widthSample;
            }
        }
    }
}
