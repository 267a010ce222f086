/*
 * Callback through which LifecycleHelper reports each new keyboard height along with the screen
 * orientation.
 */
package a5;

/**
 * Told of each change of the soft keyboard's height, in pixels.
 */
public interface KeyboardListener
{
    void onKeyboardHeightChanged(int height, int orientation);
}
