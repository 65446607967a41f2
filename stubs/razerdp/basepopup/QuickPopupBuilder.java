// Stand-in for BasePopup (not served): builds a QuickPopup from a layout and a QuickPopupConfig and shows it.
package razerdp.basepopup;

import android.content.Context;
import android.view.View;

import razerdp.widget.QuickPopup;

public class QuickPopupBuilder {
    private final Context context;
    private int layoutId;
    private QuickPopupConfig config = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        this.config = config;
        return this;
    }

    public QuickPopup show() {
        return show(null);
    }

    /** With an anchor the gravity is taken relative to it (TOP shows above it); without one, relative to the window. */
    public QuickPopup show(View anchor) {
        QuickPopup popup = new QuickPopup(context, layoutId);
        for (int i = 0; i < config.clicks.size(); i++) {
            int id = config.clicks.keyAt(i);
            View.OnClickListener listener = config.clicks.valueAt(i);
            boolean dismiss = config.dismissOnClick.get(id);
            View view = popup.getContentView().findViewById(id);
            if (view == null) continue;
            view.setOnClickListener(v -> {
                if (listener != null) listener.onClick(v);
                if (dismiss) popup.dismiss();
            });
        }
        popup.showPopup(anchor, config.gravity);
        return popup;
    }
}
