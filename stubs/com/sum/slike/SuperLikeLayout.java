// Stand-in for SuperLike (not served): a View that keeps its bitmap provider and the last launch point; the burst
// animation is not drawn.
package com.sum.slike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SuperLikeLayout extends View {
    private BitmapProvider.Provider provider;
    private int launchX;
    private int launchY;
    private int launchCount;

    public SuperLikeLayout(Context context) {
        this(context, null);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProvider(BitmapProvider.Provider provider) {
        this.provider = provider;
    }

    public void launch(int x, int y) {
        launchX = x;
        launchY = y;
        launchCount++;
    }
}
