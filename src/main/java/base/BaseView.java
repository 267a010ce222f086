/*
 * Base for the app's pages and panels. The constructor records the context, the hosting activity
 * when the context is one, and the application singleton. init() runs after a subclass inflates
 * its layout; it finds the title bar and sets up two anti-aliased paints. drawCenteredText and
 * drawLabel draw through the canvas field, so a subclass must assign that field before calling
 * them. onShow, onHide and onButtonClick do nothing until a subclass overrides them.
 */
package base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.soltavan.core.widget.TitleBar;
import com.soltavan.voicememo.R;
import com.soltavan.voicememo.app.App;

import v4.BaseActivity;

/**
 * A page of the activity's view stack, or a panel drawn inside one. init() runs once the layout
 * is inflated; onShow and onHide run as the page comes to the top of the stack and leaves it.
 */
public class BaseView extends FrameLayout
{
    protected Context context;
    protected BaseActivity activity;
    protected App app;
    protected TitleBar actionBar;

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Canvas canvas;

    public BaseView(Context context)
    {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.context = context;
        // For any context that is not a BaseActivity, activity stays null.
        if (context instanceof BaseActivity) activity = (BaseActivity) context;
        app = App.getInstance();
    }

    protected void init()
    {
        // actionBar stays null when the inflated layout has no view with this id.
        actionBar = findViewById(R.id.widget_title);

        paint.setTextSize(getDimen(R.dimen.text_normal));
        paint.setColor(0xff000000);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void onShow()
    {
    }

    public void onHide()
    {
    }

    public boolean onButtonClick(View v)
    {
        return false;
    }

    public String getResString(int id)
    {
        return getResources().getString(id);
    }

    public int getResColor(int id)
    {
        return getResources().getColor(id, null);
    }

    public float getDimen(int id)
    {
        return getResources().getDimension(id);
    }

    public void drawCenteredText(String text, RectF rect)
    {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent centres the glyphs vertically. Ascent is
        // negative, so an ascent of -30 and a descent of 8 put the baseline 11 pixels below the
        // rect's centre.
        canvas.drawText(text, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    public void drawLabel(String text, RectF rect)
    {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        // The label is vertically centred the same way but starts one small margin in from the
        // rect's left edge.
        canvas.drawText(text, rect.left + getDimen(R.dimen.margin_small), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    /**
     * Draws the drawable as a square centred in rect, half as tall as rect.
     */
    public void drawIcon(int drawableId, RectF rect, Paint paint, Canvas canvas)
    {
        Drawable drawable = getResources().getDrawable(drawableId, null);
        // half is a quarter of the rect's height, so a rect 100 pixels high gets a 50-pixel square
        // around its centre.
        int half = (int) (rect.height() / 4);
        drawable.setBounds(new Rect((int) rect.centerX() - half, (int) rect.centerY() - half, (int) rect.centerX() + half, (int) rect.centerY() + half));
        // The icon takes the given paint's alpha, so callers fade the icon by fading that paint.
        drawable.setAlpha(paint.getAlpha());
        drawable.draw(canvas);
    }
}
