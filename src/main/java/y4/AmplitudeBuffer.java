/*
 * Keeps a capped list of recent levels, with the newest at index 0.
 */
package y4;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent volume levels, newest first, at most MAX_LEVELS of them.
 */
public class AmplitudeBuffer
{
    public static final int MAX_LEVELS = 300;

    public List<Float> levels = new ArrayList<Float>();

    public void add(float level)
    {
        levels.add(0, level);

        // The list grows by one at a time, so one removal drops the oldest: the 301st add pushes
        // out the first level added.
        if (levels.size() > MAX_LEVELS) levels.remove(levels.size() - 1);
    }
}
