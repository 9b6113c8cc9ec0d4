/*
 * A small dropdown menu, 120 dp wide, with delete, play and share entries that toggles open and
 * closed at a tapped anchor view. The screen height is read once in the constructor and decides
 * whether the menu opens below the anchor or above it. Callers attach click listeners through the
 * three setters, and the popup does not dismiss itself on those clicks.
 */
package download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalladex.pindown.R;

import util.DisplayUtils;

public class MoreMenuPopup extends PopupWindow {
    private View menuView;
    private int screenHeight;

    public MoreMenuPopup(Activity context) {
        super();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.menu_downloads_more, null);
        setContentView(menuView);
        // Focusable plus outside-touchable, together with the background drawable set below, lets
        // a tap outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(DisplayUtils.dpToPx(context, 120));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.PopupAnimStyle);
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        menuView.findViewById(R.id.delLl).setOnClickListener(listener);
    }

    public void setOnPlayClickListener(View.OnClickListener listener) {
        menuView.findViewById(R.id.playLl).setOnClickListener(listener);
    }

    public void setOnShareClickListener(View.OnClickListener listener) {
        menuView.findViewById(R.id.shareLl).setOnClickListener(listener);
    }

    /**
     * A second call while the menu is showing closes it instead of showing it again.
     */
    public void showAtAnchor(View anchor) {
        if (!isShowing()) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int itemY = location[1];
            // Opens upwards when the anchor is in the lower third of the screen
            int yOffset = screenHeight * 2 / 3 > itemY ? 0 : -(DisplayUtils.dpToPx(anchor.getContext(), 150) + anchor.getHeight());
            // With screenHeight 1800 and the anchor's top at 1300, the test 1200 > 1300 fails, so
            // yOffset lifts the menu by 150 dp plus the anchor height; the x offset of -240 pixels
            // shifts it left of the anchor's left edge.
            showAsDropDown(anchor, -180 - 60, yOffset);
        } else {
            dismiss();
        }
    }
}
