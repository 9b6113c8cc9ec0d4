/*
 * Checks components that no screen uses yet, each built directly on the Robolectric application
 * and read through its public fields. The checks cover a saved state that keeps named bundles
 * across a Parcel, ripple colour helpers, per-corner radii of CircleImageView, and the colour
 * rules of BallPulseFooter.
 */
package com.jalladex.pindown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

import com.jalladex.pindown.myview.CircleImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.footer.BallPulseFooter;
import ripple.RippleUtils;
import state.ExtendableSavedState;

/** Parts the app offers that nothing in it calls yet. */
public class OfferedPartsTest extends AppTestCase {

    @Test
    public void savedStateComesBackFromParcelWithKeyedBundles() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle a = new Bundle();
        a.putInt("n", 1);
        Bundle b = new Bundle();
        b.putString("s", "two");
        state.states.put("a", a);
        state.states.put("b", b);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel, so createFromParcel reads from the start as a restore would.
        parcel.setDataPosition(0);

        // Both bundles must come back under their original keys with their values intact.
        ExtendableSavedState back = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(2, back.states.size());
        assertEquals(1, back.states.get("a").getInt("n"));
        assertEquals("two", back.states.get("b").getString("s"));
    }

    @Test
    public void rippleDoublesAlphaCappedAndTellsEnabledInteractiveStates() {
        // An alpha of 0x40 doubled is 0x80, and the RGB part is kept unchanged.
        assertEquals(0x80123456, RippleUtils.doubleAlpha(0x40123456));
        // An alpha of 0xa0 doubled would be 0x140, which is over 0xff, so alpha is capped at 0xff.
        assertEquals(0xff123456, RippleUtils.doubleAlpha(0xa0123456));

        // Pressed plus enabled counts as interactive; enabled with only selected does not, and
        // neither does focused without enabled.
        assertTrue(RippleUtils.isEnabledInteractive(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}));
        assertFalse(RippleUtils.isEnabledInteractive(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}));
        assertFalse(RippleUtils.isEnabledInteractive(new int[]{android.R.attr.state_focused}));
    }

    @Test
    public void circleImageViewUnsetCornersTakeAllCornersRadius() {
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.civ_radius, "16px")
                .addAttribute(R.attr.civ_leftTopRadius, "4px")
                .build());
        // Only the top-left corner has its own attribute, 4 px; the other three fall back to
        // civ_radius, 16 px.
        assertEquals(4, view.topLeftRadius);
        assertEquals(16, view.topRightRadius);
        assertEquals(16, view.bottomLeftRadius);
        assertEquals(16, view.bottomRightRadius);
    }

    @Test
    public void ballPulseFooterAnimatesInItsColourAndBackOnFinish() {
        BallPulseFooter footer = new BallPulseFooter(RuntimeEnvironment.getApplication());
        footer.setNormalColor(0xff00ff00).setAnimatingColor(0xffff0000);

        // Called with a null layout and zero sizes; afterwards the paint must hold the animating
        // colour and mAnimatingSet must be true.
        footer.onStartAnimator(null, 0, 0);
        assertTrue(footer.mAnimatingSet);
        assertEquals(0xffff0000, footer.mPaint.getColor());

        // Finishing restores the normal colour and clears mAnimatingSet.
        footer.onFinish(null, true);
        assertFalse(footer.mAnimatingSet);
        assertEquals(0xff00ff00, footer.mPaint.getColor());
    }

    @Test
    public void ballPulseFooterThemeColoursFillOnlyUnsetOnes() {
        Context context = RuntimeEnvironment.getApplication();
        BallPulseFooter footer = new BallPulseFooter(context);
        footer.setNormalColor(0xff00ff00);
        // The first theme colour fills the animating colour, which was never set explicitly, while
        // the explicitly set normal colour stays green.
        footer.setPrimaryColors(0xff0000ff, 0xff111111);
        assertEquals(0xff00ff00, footer.mNormalColor);
        assertEquals(0xff0000ff, footer.mAnimatingColor);

        // A theme colour is not an explicit one: a later theme still replaces it.
        footer.setPrimaryColors(0xff222222, 0xff333333);
        assertEquals(0xff222222, footer.mAnimatingColor);
        // The explicit normal colour also survives a second theme.
        assertEquals(0xff00ff00, footer.mNormalColor);
    }
}
