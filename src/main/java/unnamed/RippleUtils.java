/*
 * Builds and checks ColorStateLists for ripples. createRippleColorStateList looks up each
 * interaction state in a surface color list through getColorForStates, which doubles the found
 * color's alpha on Lollipop and later. The set of state entries depends on the platform level.
 * validateRippleColor turns null into a transparent list and, on some versions, warns about a
 * transparent default color. isEnabledAndInteractive tests a state set for enabled together with
 * focus, press or hover.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RippleUtils {
    /**
     * This is evaluated once, when the class loads, and it picks the branch in both
     * createRippleColorStateList and getColorForStates.
     */
    public static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * These arrays are state specs. A ColorStateList returns the first entry whose spec the view's
     * states contain, so the order of entries matters.
     */
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_HOVERED_FOCUSED = {android.R.attr.state_hovered, android.R.attr.state_focused};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_HOVERED = {android.R.attr.state_hovered};
    public static final int[] STATE_SELECTED_PRESSED = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED_HOVERED_FOCUSED = {
            android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused
    };
    public static final int[] STATE_SELECTED_FOCUSED = {android.R.attr.state_selected, android.R.attr.state_focused};
    public static final int[] STATE_SELECTED_HOVERED = {android.R.attr.state_selected, android.R.attr.state_hovered};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_ENABLED_PRESSED = {android.R.attr.state_enabled, android.R.attr.state_pressed};

    @VisibleForTesting
    public static final String TAG = RippleUtils.class.getSimpleName();

    /**
     * Returns a ColorStateList for ripple color that can be used for all platform versions.
     */
    @NonNull
    public static ColorStateList createRippleColorStateList(@Nullable ColorStateList surfaceColor) {
        // StateSet.NOTHING is empty and matches every state, so it must come last as the
        // catch-all. On Lollipop, selected views take the selected-and-pressed color and all
        // others take the pressed color. In the older list, more specific combinations come before
        // their subsets, and plain selected and the catch-all both map to transparent.
        if (isLollipopOrLater) {
            return new ColorStateList(
                    new int[][]{
                            STATE_SELECTED,
                            StateSet.NOTHING,
                    },
                    new int[]{
                            getColorForStates(surfaceColor, STATE_SELECTED_PRESSED),
                            getColorForStates(surfaceColor, STATE_PRESSED),
                    });
        }
        // Older versions get one entry per state combination.
        return new ColorStateList(
                new int[][]{
                        STATE_SELECTED_PRESSED,
                        STATE_SELECTED_HOVERED_FOCUSED,
                        STATE_SELECTED_FOCUSED,
                        STATE_SELECTED_HOVERED,
                        STATE_SELECTED,
                        STATE_PRESSED,
                        STATE_HOVERED_FOCUSED,
                        STATE_FOCUSED,
                        STATE_HOVERED,
                        StateSet.NOTHING,
                },
                new int[]{
                        getColorForStates(surfaceColor, STATE_SELECTED_PRESSED),
                        getColorForStates(surfaceColor, STATE_SELECTED_HOVERED_FOCUSED),
                        getColorForStates(surfaceColor, STATE_SELECTED_FOCUSED),
                        getColorForStates(surfaceColor, STATE_SELECTED_HOVERED),
                        Color.TRANSPARENT,
                        getColorForStates(surfaceColor, STATE_PRESSED),
                        getColorForStates(surfaceColor, STATE_HOVERED_FOCUSED),
                        getColorForStates(surfaceColor, STATE_FOCUSED),
                        getColorForStates(surfaceColor, STATE_HOVERED),
                        Color.TRANSPARENT,
                });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @ColorInt
    public static int doubleAlpha(@ColorInt int color) {
        // The alpha is doubled and capped at 255 while RGB stays the same; for example, alpha 80
        // becomes 160, and alpha 200 becomes 255 rather than 400.
        return ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }

    @ColorInt
    public static int getColorForStates(@Nullable ColorStateList colorStateList, int[] states) {
        // A null list gives transparent, and a list with no entry matching the states gives its
        // default color.
        int color =
                colorStateList != null
                        ? colorStateList.getColorForState(states, colorStateList.getDefaultColor())
                        : Color.TRANSPARENT;
        // Transparent input stays transparent, since doubling zero alpha is still zero.
        if (isLollipopOrLater) {
            return doubleAlpha(color);
        }
        return color;
    }

    @NonNull
    public static ColorStateList validateRippleColor(@Nullable ColorStateList rippleColor) {
        if (rippleColor != null) {
            // The check runs only from API 22 through 27. It warns when the default color is fully
            // transparent while enabled-and-pressed is visible, where an unmatched state counts as
            // 0. The list is returned unchanged either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                if (Color.alpha(rippleColor.getDefaultColor()) == 0
                        && Color.alpha(rippleColor.getColorForState(RippleUtils.STATE_ENABLED_PRESSED, 0)) != 0) {
                    Log.w(
                            TAG,
                            "Use a non-transparent color for the default color as it will be used to finish"
                                    + " ripple animations.");
                }
            }
            return rippleColor;
        }
        // Null input becomes a single-color transparent list, so callers always get a list back.
        return ColorStateList.valueOf(Color.TRANSPARENT);
    }

    /**
     * Returns true only if state_enabled is present together with at least one of focused, pressed
     * or hovered. For example, {enabled, pressed} gives true, while {pressed}, {enabled} and an
     * empty set all give false.
     */
    public static boolean isEnabledAndInteractive(@NonNull int[] stateSet) {
        boolean enabled = false;
        boolean interactive = false;
        for (int stateType : stateSet) {
            if (stateType == android.R.attr.state_enabled) {
                enabled = true;
            } else if (stateType == android.R.attr.state_focused || stateType == android.R.attr.state_pressed || stateType == android.R.attr.state_hovered) {
                interactive = true;
            }
        }
        return enabled && interactive;
    }

}
