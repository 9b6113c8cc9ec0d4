/*
 * Static helpers that turn a ColorStateList into the state-to-color list a ripple uses. On
 * Lollipop and above the result has two entries, selected and everything else; each takes the
 * source color for a pressed state with its alpha doubled and capped at 255. Below Lollipop it
 * lists ten state combinations, ending in transparent. The state-set constants drive the lookups
 * in both branches, while validateColor and isEnabledInteractive check colors and states for
 * callers.
 */
package ripple;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

public class RippleUtils {

    /**
     * Read once at class load; both createRippleColorStateList and getStateColor branch on it.
     */
    public static final boolean isLollipopOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final int[] PRESSED_STATE_SET = {
            android.R.attr.state_pressed
    };

    public static final int[] HOVERED_FOCUSED_STATE_SET = {
            android.R.attr.state_hovered, android.R.attr.state_focused
    };
    public static final int[] FOCUSED_STATE_SET = {
            android.R.attr.state_focused
    };
    public static final int[] HOVERED_STATE_SET = {
            android.R.attr.state_hovered
    };
    public static final int[] SELECTED_PRESSED_STATE_SET = {
            android.R.attr.state_selected,
            android.R.attr.state_pressed
    };
    public static final int[] SELECTED_HOVERED_FOCUSED_STATE_SET = {
            android.R.attr.state_selected,
            android.R.attr.state_hovered,
            android.R.attr.state_focused
    };
    public static final int[] SELECTED_FOCUSED_STATE_SET = {
            android.R.attr.state_selected,
            android.R.attr.state_focused
    };
    public static final int[] SELECTED_HOVERED_STATE_SET = {
            android.R.attr.state_selected,
            android.R.attr.state_hovered
    };
    public static final int[] SELECTED_STATE_SET = {
            android.R.attr.state_selected
    };
    public static final int[] ENABLED_PRESSED_STATE_SET = {
            android.R.attr.state_enabled,
            android.R.attr.state_pressed
    };

    public static final String LOG_TAG = RippleUtils.class.getSimpleName();

    /**
     * ColorStateList picks the first entry whose states all match, so entries run from most
     * specific down to the catch-all StateSet.NOTHING last.
     */
    public static ColorStateList createRippleColorStateList(ColorStateList color) {
        if (isLollipopOrHigher) {
            int[][] stateSet = new int[2][];
            int[] colorSet = new int[2];
            int i = 0;
            // On Lollipop and above a selected view takes the selected-pressed color and any other
            // view takes the pressed color, both with doubled alpha.
            stateSet[i] = SELECTED_STATE_SET;
            colorSet[i] = getStateColor(color, SELECTED_PRESSED_STATE_SET);
            i++;

            stateSet[i] = StateSet.NOTHING;
            colorSet[i] = getStateColor(color, PRESSED_STATE_SET);
            return new ColorStateList(stateSet, colorSet);
        } else {
            // Ten slots, filled one per assignment below, with i reaching 9 for the final
            // catch-all entry.
            int[][] stateSet = new int[10][];
            int[] colorSet = new int[10];
            int i = 0;
            stateSet[i] = SELECTED_PRESSED_STATE_SET;
            colorSet[i] = getStateColor(color, SELECTED_PRESSED_STATE_SET);
            i++;

            stateSet[i] = SELECTED_HOVERED_FOCUSED_STATE_SET;
            colorSet[i] = getStateColor(color, SELECTED_HOVERED_FOCUSED_STATE_SET);
            i++;

            stateSet[i] = SELECTED_FOCUSED_STATE_SET;
            colorSet[i] = getStateColor(color, SELECTED_FOCUSED_STATE_SET);
            i++;

            stateSet[i] = SELECTED_HOVERED_STATE_SET;
            colorSet[i] = getStateColor(color, SELECTED_HOVERED_STATE_SET);
            i++;

            // Matches the rest of selected items.
            stateSet[i] = SELECTED_STATE_SET;
            // Selected without pressed, hover or focus gets no overlay color.
            colorSet[i] = Color.TRANSPARENT;
            i++;

            stateSet[i] = PRESSED_STATE_SET;
            colorSet[i] = getStateColor(color, PRESSED_STATE_SET);
            i++;

            stateSet[i] = HOVERED_FOCUSED_STATE_SET;
            colorSet[i] = getStateColor(color, HOVERED_FOCUSED_STATE_SET);
            i++;

            stateSet[i] = FOCUSED_STATE_SET;
            colorSet[i] = getStateColor(color, FOCUSED_STATE_SET);
            i++;

            stateSet[i] = HOVERED_STATE_SET;
            colorSet[i] = getStateColor(color, HOVERED_STATE_SET);
            i++;

            // Neither selected nor interacting: fully transparent.
            stateSet[i] = StateSet.NOTHING;
            colorSet[i] = Color.TRANSPARENT;

            return new ColorStateList(stateSet, colorSet);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int doubleAlpha(int color) {
        // For alpha 64 the result has alpha 128; alpha 200 would double to 400 and is capped at
        // 255. The RGB channels are kept.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.min(2 * Color.alpha(color), 255));
    }

    /**
     * A null list yields 0, which is transparent black, and doubling keeps it 0; when no entry
     * matches stateSet, the list's default color is used.
     */
    public static int getStateColor(ColorStateList color, int[] stateSet) {
        int stateColor = 0;
        if (color != null) {
            stateColor = color.getColorForState(stateSet, color.getDefaultColor());
        }
        if (isLollipopOrHigher) {
            return doubleAlpha(stateColor);
        }
        return stateColor;
    }

    /**
     * True only when the set holds state_enabled and at least one of focused, pressed or hovered:
     * {enabled, pressed} gives true, {pressed} alone gives false.
     */
    public static boolean isEnabledInteractive(int[] stateSet) {
        boolean isEnabled = false;
        boolean isInteractive = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                isEnabled = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                isInteractive = true;
            }
        }
        return isEnabled && isInteractive;
    }

    /**
     * Null becomes a fully transparent list. Any other list is returned unchanged, after a warning
     * on API 22 through 27 when its default color is fully transparent but its enabled-pressed
     * color is not.
     */
    public static ColorStateList validateColor(ColorStateList color) {
        if (color == null) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                && Color.alpha(color.getDefaultColor()) == 0
                && Color.alpha(color.getColorForState(ENABLED_PRESSED_STATE_SET, Color.TRANSPARENT))
                != 0) {
            Log.w(
                    LOG_TAG,
                    "Use a non-transparent color for the default color as it will be used to finish"
                            + " ripple animations.");
        }
        return color;
    }
}
