/*
 * A five-star rating bar that inflates its stars from a layout and keeps the chosen rating in
 * ratedVal. It takes every touch from its children. A move or release inside the star row's
 * vertical span is mapped by x position to a star through selectStarAt, which redraws the stars,
 * stores the new value and notifies the listener. The fifth star spins until a touch or click
 * cancels it, and onClick redraws stars without changing ratedVal or notifying.
 */
package com.jalladex.pindown.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalladex.pindown.R;

public class RateStarsLayout extends LinearLayout implements View.OnClickListener {

    /**
     * 0 means no rating yet; selectStarAt only ever sets it to a value from 1 through 5.
     */
    public int ratedVal;
    public ImageView star1, star2, star3, star4, star5;
    public LinearLayout rootLayout;
    public int fullStarRes, emptyStarRes;
    public RotateAnimation spinAnimation;

    public RatingChangeListener changeListener;

    public RateStarsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratedVal = 0 ;
        initViews();
    }

    public final void notifyRatingChanged() {
        if (changeListener != null) {
            changeListener.onRatingChanged(ratedVal);
        }
    }

    /**
     * Each star owns the open band from its own left edge to the next star's left edge; the fifth
     * star's band ends at its own right edge. So an x exactly on an edge, or outside the row,
     * matches nothing and changes nothing. With left edges 0, 40, 80, 120, 160 and a right edge of
     * 200, x = 95 falls in the third band and fills stars one to three. x must be in the same
     * coordinates as the stars' getLeft() and getRight().
     */
    public final void selectStarAt(float x) {

        int ratedValInThisMove = 0 ;
        int star1Padding = star1.getLeft() ; //left edge
        int star2Padding = star2.getLeft() ; //left edge
        int star3Padding = star3.getLeft(); //left edge
        int star4Padding = star4.getLeft() ; //left edge
        int star5FinalPadding = star5.getLeft() ; //left edge
        int star5FinalLastPadding = star5.getRight() ; //right edge

        int S1, S2, S3, S4, S5 ;
        S1 = S2 = S3 = S4 = S5 = 0;

        if (x > star1Padding && x < star2Padding) {
            // Returning when the band equals the current rating keeps a drag within one star from
            // redrawing and notifying on every move event.
            if (ratedVal == 1) return;
            S1 = fullStarRes;
            S2 = S3 = S4 = S5 = emptyStarRes;
            ratedValInThisMove = 1 ;
        }

        if (x > star2Padding && x < star3Padding) {
            if (ratedVal == 2) return;
            S1 = S2 = fullStarRes;
            S3 = S4 = S5 = emptyStarRes;
            ratedValInThisMove = 2 ;
        }

        if (x > star3Padding && x < star4Padding) {
            if (ratedVal == 3) return;
            S1 = S2 = S3 = fullStarRes;
            S4 = S5 = emptyStarRes;
            ratedValInThisMove = 3 ;
        }

        if (x > star4Padding && x < star5FinalPadding) {
            if (ratedVal == 4) return;
            S1 = S2 = S3 = S4 = fullStarRes;
            S5 = emptyStarRes;
            ratedValInThisMove = 4 ;
        }

        if (x > star5FinalPadding  && x < star5FinalLastPadding) {
            if (ratedVal == 5) return;
            ratedValInThisMove = 5 ;
            S1 = S2 = S3 = S4 = S5 = fullStarRes;
        }

        // touch outside every star
        if (ratedValInThisMove == 0) return;

        setStarImages(S1, S2, S3, S4, S5);
        ratedVal = ratedValInThisMove ;
        notifyRatingChanged();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rate_five_stars_layout, this);

        rootLayout = findViewById(R.id.root_ll);
        star1 = findViewById(R.id.star1Iv);
        star2 = findViewById(R.id.star2Iv);
        star3 = findViewById(R.id.star3Iv);
        star4 = findViewById(R.id.star4Iv);
        star5 = findViewById(R.id.star5Iv);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        fullStarRes = R.drawable.rating_full_star;
        emptyStarRes = R.drawable.rating_empty_star;

        startSpinAnimation();
    }

    public final void setStarImages(int s1, int s2, int s3, int s4, int s5) {
        star1.setImageResource(s1);
        star2.setImageResource(s2);
        star3.setImageResource(s3);
        star4.setImageResource(s4);
        star5.setImageResource(s5);
    }

    /**
     * Rotates star5 a full turn about its own centre, easing in and out over 1100 ms, and repeats
     * without end after a 600 ms start offset.
     */
    public final void startSpinAnimation() {
        spinAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        spinAnimation.setDuration(1100);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setFillAfter(true);
        spinAnimation.setStartOffset(600);

        star5.setAnimation(spinAnimation);
    }

    public int getRatedVal() {
        return ratedVal;
    }

    @Override
    public void onClick(View view) {
        // Any click stops the spin; then the clicked star and all stars before it are filled and
        // the rest are emptied.
        spinAnimation.cancel();

        int S1, S2, S3, S4, S5 ;

        switch (view.getId()) {

            case R.id.star1Iv:
                S1 = fullStarRes;
                S2 = S3 = S4 = S5 = emptyStarRes;
                break;

            case R.id.star2Iv:
                S1 = S2 = fullStarRes;
                S3 = S4 = S5 = emptyStarRes;
                break;
            case R.id.star3Iv:
                S1 = S2 = S3 = fullStarRes;
                S4 = S5 = emptyStarRes;
                break;

            case R.id.star4Iv:
                S1 = S2 = S3 = S4 = fullStarRes;
                S5 = emptyStarRes;
                break;

            case R.id.star5Iv:
                S1 = S2 = S3 = S4 = S5 = fullStarRes;
                break;
            default:
                return;
        }

        setStarImages(S1, S2, S3, S4, S5);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Only touches whose y lies strictly between rootLayout's top and bottom are used.
        if (y > rootLayout.getTop() && y < rootLayout.getBottom()) {
            spinAnimation.cancel();
            // ACTION_DOWN is not handled, so a rating is picked on the first move or on release.
            switch (event.getAction()) {

                // There is no break here: ACTION_MOVE falls through to ACTION_UP, so both select a
                // star at the current x.
                case MotionEvent.ACTION_MOVE:

                case MotionEvent.ACTION_UP:
                    selectStarAt(x);
                    break;
            }
        }
        // Returning true even for touches outside the row keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setChangeListener(RatingChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface RatingChangeListener {
        void onRatingChanged(int newRating);
    }
}
