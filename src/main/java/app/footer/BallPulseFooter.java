/*
 * Draws the load-more footer of a SmartRefreshLayout as three balls that pulse one after another.
 * onStartAnimator records a start time and switches the paint to the animating color. While
 * animating, dispatchDraw scales each ball by an interpolated point in a 750 ms cycle and calls
 * invalidate to draw the next frame. onFinish ends that loop and restores the normal color. Colors
 * come from XML attributes, the two setters, or setPrimaryColors, and colors set explicitly win
 * over theme colors.
 */
package app.footer;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.graphics.ColorUtils;

import com.jalladex.pindown.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.util.SmartUtil;

//自定义弹球样式上拉加载
public class BallPulseFooter extends SimpleComponent implements RefreshFooter {

    public Paint mPaint;
    public long mStartTime = 0;
    /**
     * These flags mark colors chosen through XML or the setters, which setPrimaryColors then
     * leaves alone.
     */
    public boolean mNormalColorSet;
    public boolean mAnimatingColorSet;
    public int mNormalColor = 0xffeeeeee;
    public int mAnimatingColor = 0xffe75946;
    public boolean mAnimatingSet;
    public float mSpacing;
    public TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setMinimumHeight(SmartUtil.dp2px(60.0f));
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BallPulseFooter);

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        // The attribute indexes SpinnerStyle.values directly. A value outside its range throws
        // ArrayIndexOutOfBoundsException.
        mSpinnerStyle = SpinnerStyle.values[ta.getInt(R.styleable.BallPulseFooter_srlClassicsSpinnerStyle, SpinnerStyle.Translate.ordinal)];

        if (ta.hasValue(R.styleable.BallPulseFooter_srlNormalColor)) {
            setNormalColor(ta.getColor(R.styleable.BallPulseFooter_srlNormalColor, 0));
        }
        if (ta.hasValue(R.styleable.BallPulseFooter_srlAnimatingColor)) {
            setAnimatingColor(ta.getColor(R.styleable.BallPulseFooter_srlAnimatingColor, 0));
        }
        ta.recycle();
        mSpacing = SmartUtil.dp2px(4.0f);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();
        float s = Math.min(width, height);
        // b is the ball radius: the shorter side minus two gaps, shared over six radii (three
        // diameters). Example: with a height of 60 px, a longer width and a 4 px gap, b = (60 - 8)
        // / 6 ≈ 8.67 px.
        float b = (s - mSpacing * 2) / 6;
        // x is the first ball's center, two radii plus one gap left of the view's center. Ball i
        // sits at x + 2b·i + gap·i, so ball 1 lands exactly in the middle.
        float x = width / 2f - (mSpacing + b * 2);
        float y = height / 2f;

        float overflowRatio = 0.7f;
        long time = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each ball starts 120 ms later than the one before it (120, 240 and 360 ms) and then
            // loops every 750 ms. Until its delay has passed, its fraction is 0. Example: 500 ms
            // after start, ball 0 has run 380 ms, so its fraction is 380 / 750 ≈ 0.507.
            long starDelay = time - mStartTime - 120 * (i + 1);
            float fraction = (starDelay > 0 ? (starDelay % 750) / 750f : 0);
            float percent = interpolator.getInterpolation(fraction);
            canvas.save();
            canvas.translate(x + b * i * 2 + mSpacing * i, y);

            // Over the first half of the cycle the scale falls from 1 to 0.3. Over the second half
            // it climbs from 0.3 back to 1.0. Each half moves the scale by 0.7.
            if (percent < 0.5) {
                float scale = 1 - percent * 2 * overflowRatio;
                canvas.scale(scale, scale);
            } else {
                float scale = percent * 2 * overflowRatio - 0.4f;
                canvas.scale(scale, scale);
            }

            canvas.drawCircle(0, 0, b, mPaint);
            canvas.restore();
        }

        super.dispatchDraw(canvas);

        // Frames keep coming only while mAnimatingSet is true. Once onFinish clears it, the next
        // frame stops the loop.
        if (mAnimatingSet) {
            invalidate();
        }
    }

    //region API

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        // A second start while already animating is ignored, so mStartTime and the pulse phase are
        // not reset.
        if (mAnimatingSet) {
            return;
        }
        invalidate();
        mAnimatingSet = true;
        mStartTime = System.currentTimeMillis();
        mPaint.setColor(mAnimatingColor);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mAnimatingSet = false;
        mStartTime = 0;
        mPaint.setColor(mNormalColor);
        // Returning 0 asks the layout for no extra delay after finishing.
        return 0;
    }

    public BallPulseFooter setAnimatingColor(int color) {
        mAnimatingColor = color;
        mAnimatingColorSet = true;
        // The paint takes the new animating color at once only during an animation. Otherwise the
        // color waits for onStartAnimator.
        if (mAnimatingSet) {
            mPaint.setColor(color);
        }
        return this;
    }

    public BallPulseFooter setNormalColor(int color) {
        mNormalColor = color;
        mNormalColorSet = true;
        if (!mAnimatingSet) {
            mPaint.setColor(color);
        }
        return this;
    }

    @Deprecated
    @Override
    public void setPrimaryColors(int... colors) {
        // Theme colors go through the setters, and then the flag is cleared again, so later theme
        // calls can still replace them while explicit colors stay fixed. With only one color, the
        // normal color is that color with semi-transparent white composited over it.
        if (!mAnimatingColorSet && colors.length > 1) {
            setAnimatingColor(colors[0]);
            mAnimatingColorSet = false;
        }
        if (!mNormalColorSet) {
            if (colors.length > 1) {
                setNormalColor(colors[1]);
            } else if (colors.length > 0) {
                setNormalColor(ColorUtils.compositeColors(0x99ffffff, colors[0]));
            }
            mNormalColorSet = false;
        }
    }
    //endregion
}
