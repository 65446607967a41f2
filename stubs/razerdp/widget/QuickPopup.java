// Stand-in for BasePopup (not served): a PopupWindow around an inflated layout, dismissed by a tap outside or by a click wired with withClick.
package razerdp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class QuickPopup extends PopupWindow {
    private final Context context;

    public QuickPopup(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void showPopup(View anchor, int gravity) {
        if (anchor == null) {
            Context c = context;
            while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            showAtLocation(((Activity) c).getWindow().getDecorView(), gravity, 0, 0);
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Horizontal gravity is ignored here, so the popup is always centred on the anchor,
        // whereas BasePopup also aligns it left or right of the anchor.
        int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                ? location[1] - content.getMeasuredHeight()
                : location[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
