/*
 * Measures the soft keyboard with a popup that has zero width, full height and a transparent
 * background; start() attaches it to the activity's content view. Because the popup's soft-input
 * mode is adjust-resize, its visible frame shrinks when the keyboard opens. On every global layout
 * of the popup's view, the gap between the screen bottom and that frame is recomputed and
 * forwarded to the listener, but only when it differs from the last value sent. release() removes
 * the layout listener and dismisses the popup.
 */
package a5;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible popup window over the activity resizes with the
 * keyboard, and each change of the height its visible frame leaves free is reported to the
 * listener set, if any.
 */
public class LifecycleHelper extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener
{
    private Activity host;
    private KeyboardListener listener;
    private View popupView;
    private int keyboardHeight;

    public LifecycleHelper(Activity host)
    {
        super(host);

        this.host = host;
        popupView = new View(host);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void start()
    {
        View parent = host.findViewById(android.R.id.content);
        // showAtLocation needs a window token, so start() has no effect until the content view is
        // attached to a window.
        if (!isShowing() && parent.getWindowToken() != null)
        {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void setActivity(KeyboardListener listener)
    {
        this.listener = listener;
    }

    public void release()
    {
        listener = null;
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        dismiss();
    }

    @Override
    public void onGlobalLayout()
    {
        Point screen = new Point();
        host.getWindowManager().getDefaultDisplay().getSize(screen);

        Rect frame = new Rect();
        popupView.getWindowVisibleDisplayFrame(frame);

        // Example: a screen height of 2000 and a frame bottom of 1200 give a keyboard height of
        // 800; a frame bottom of 2000 gives 0.
        int height = screen.y - frame.bottom;
        if (height != keyboardHeight && listener != null)
        {
            keyboardHeight = height;
            listener.onKeyboardHeightChanged(height, host.getResources().getConfiguration().orientation);
        }
    }
}
