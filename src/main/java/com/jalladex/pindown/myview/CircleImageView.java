/*
 * An image view that clips its drawing to a rectangle with rounded corners, with each corner's
 * radius read in pixels from XML attributes. initAttributes fills the four corner radii at
 * construction, onLayout caches the view's size, and onDraw uses both to build a clip path before
 * the image view draws. Clipping only happens when the cached size is large enough for the radii;
 * otherwise the image draws as a plain rectangle.
 */
package com.jalladex.pindown.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalladex.pindown.R;

public class CircleImageView extends AppCompatImageView {

    public int cornerRadius, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius ;

    /**
     * A corner attribute equal to this value, whether it is absent or set to 0, is replaced by
     * civ_radius. For example, civ_radius 16px with civ_leftTopRadius 0 still gives topLeftRadius
     * 16, so a single square corner needs civ_radius 0.
     */
    public int unsetRadius = 0 ; // 0 set as cornerRadius

    /**
     * Both stay 0 until the first onLayout, so with non-negative radii a draw before layout is not
     * clipped.
     */
    public float viewWidth, viewHeight  ;

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Software rendering for API levels below 18
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
            // Canvas.clipPath has no hardware-accelerated support before API 18, so on those
            // levels the view is drawn in software.
            setLayerType( View.LAYER_TYPE_SOFTWARE, null );
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_civ_radius, unsetRadius);
         topLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_civ_leftTopRadius, unsetRadius);
         topRightRadius = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_civ_rightTopRadius, unsetRadius);
         bottomRightRadius = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_civ_rightBottomRadius, unsetRadius);
         bottomLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_civ_leftBottomRadius, unsetRadius);

        if(unsetRadius == topLeftRadius)
            topLeftRadius = cornerRadius ;

        if(unsetRadius == topRightRadius)
            topRightRadius = cornerRadius ;

        if(unsetRadius == bottomRightRadius)
            bottomRightRadius = cornerRadius ;

        if(unsetRadius == bottomLeftRadius)
            bottomLeftRadius = cornerRadius ;

        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The larger left radius plus the larger right radius must fit within the width, and the
        // larger top radius plus the larger bottom radius must be below the height. With width 100
        // and height 60, left radii 20 and 10, and right radii 30 and 5: 20+30=50 ≤ 100 and
        // max(20,30)+max(10,5)=40 < 60, so the clip applies.
        int maxA = Math.max(topLeftRadius, bottomLeftRadius);
        int maxB = Math.max(topRightRadius, bottomRightRadius);
        int sumMaxHorizontal = maxA + maxB ;

        int maxX = Math.max(topLeftRadius, topRightRadius);
        int maxY = Math.max(bottomLeftRadius, bottomRightRadius);
        int sumMaxVertical = maxX + maxY ;


        if(viewWidth >= sumMaxHorizontal && viewHeight > sumMaxVertical) {
            //create a path with a rounded corner of its own radius at each corner
            Path path = new Path();
            path.moveTo(topLeftRadius, 0.0f);
            path.lineTo(viewWidth - topRightRadius, 0f);
            // quadTo with its control point at the corner itself draws a quadratic curve that is
            // close to, but not exactly, a circular arc of that radius.
            path.quadTo(viewWidth, 0f, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0f, viewHeight, 0f, viewHeight - bottomLeftRadius);
            path.lineTo(0.0f, topLeftRadius);
            path.quadTo(0f, 0f, topLeftRadius, 0f);
            //cut with the path and draw it

            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
