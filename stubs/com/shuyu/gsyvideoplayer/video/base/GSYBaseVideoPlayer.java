// Stand-in for GSYVideoPlayer (not served): a player view holding url, title, cover (thumb) and play state; it decodes nothing, so a start reports a play error. Fullscreen puts a copy over the activity content.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.Map;

public class GSYBaseVideoPlayer extends FrameLayout {
    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PREPAREING = 1;
    private static final int CURRENT_STATE_ERROR = 7;
    private static final int FULLSCREEN_ID = View.generateViewId();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String mUrl;
    protected String mTitle;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mPlayTag = "";
    protected boolean mIfCurrentIsFullscreen;
    /**
     * mLockLand and mNeedLockFull are only stored and copied into the fullscreen copy; unlike
     * GSYVideoPlayer, nothing here locks landscape or shows a lock control from them.
     */
    protected boolean mLockLand;
    protected boolean mNeedLockFull;
    protected VideoAllCallBack mVideoAllCallBack;
    protected FrameLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected TextView mTitleTextView;
    protected TextView mStartButton;
    protected TextView mStatusView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds its controls in code; GSYVideoPlayer inflates them from the subclass's layout
     * (getLayoutId), which this stub never reads.
     */
    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(thumb);

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageDrawable(new LabelDrawable("Back"));
        mBackButton.setVisibility(GONE);
        top.addView(mBackButton, 48 * dp, 40 * dp);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine();
        mTitleTextView.setPadding(8 * dp, 0, 8 * dp, 0);
        top.addView(mTitleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, 40 * dp, Gravity.TOP));

        mStartButton = new TextView(context);
        mStartButton.setText("▶ Play");
        mStartButton.setTextColor(Color.WHITE);
        mStartButton.setBackgroundColor(0x99000000);
        mStartButton.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
        mStartButton.setOnClickListener(v -> startPlayLogic());
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mStatusView = new TextView(context);
        mStatusView.setTextColor(Color.WHITE);
        mStatusView.setBackgroundColor(0x99000000);
        mStatusView.setVisibility(GONE);
        addView(mStatusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageDrawable(new LabelDrawable("Full"));
        addView(mFullscreenButton, new LayoutParams(48 * dp, 40 * dp, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * cacheWithPlay is ignored here, whereas GSYVideoPlayer uses it to cache the video while
     * playing it.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * cachePath and mapHeadData are dropped too, whereas GSYVideoPlayer uses them for the cache
     * folder and the request headers.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    /** Starts "playing": reports onStartPrepared, then onPlayError, since no video can be decoded here. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
            return;
        }
        GSYVideoManager.instance().setPlayTag(mPlayTag);
        GSYVideoManager.instance().setCurrentPlayer(this);
        setState(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        // GSYVideoPlayer prepares the media in its player core and reports onPrepared. Here the
        // error is posted to the main looper instead, so onStartPrepared returns to the caller
        // first. A release() or setUp() that runs before the post leaves the state normal and
        // suppresses onPlayError.
        MAIN.post(() -> {
            if (mCurrentState != CURRENT_STATE_PREPAREING) return;
            setState(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
        });
    }

    protected void setState(int state) {
        mCurrentState = state;
        mStatusView.setText(state == CURRENT_STATE_PREPAREING ? "Preparing…" : "Video playback is not available here");
        mStatusView.setVisibility(state == CURRENT_STATE_NORMAL ? GONE : VISIBLE);
        mStartButton.setText(state == CURRENT_STATE_ERROR ? "↻ Retry" : "▶ Play");
    }

    public void release() {
        setState(CURRENT_STATE_NORMAL);
        mThumbImageViewLayout.setVisibility(VISIBLE);
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        mThumbImageViewLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public boolean isLockLand() {
        return mLockLand;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Puts a copy of this player (same class, built through its (Context) constructor) over the activity content. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewById(FULLSCREEN_ID);
        if (old != null) content.removeView(old);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass() + " needs a public (Context) constructor", e);
        }
        full.setId(FULLSCREEN_ID);
        full.mIfCurrentIsFullscreen = true;
        cloneParams(this, full);
        OnClickListener back = v -> backFromWindowFull(activity);
        full.mBackButton.setOnClickListener(back);
        full.mBackButton.setVisibility(VISIBLE);
        full.mFullscreenButton.setOnClickListener(back);
        // actionBar is ignored here; GSYVideoPlayer hides the support action bar when it is true.
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.setUp(from.mUrl, true, from.mTitle);
        to.mPlayTag = from.mPlayTag;
        to.mLockLand = from.mLockLand;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
    }

    /** Removes the fullscreen copy from the activity; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = activityOf(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View view = content.findViewById(FULLSCREEN_ID);
        if (!(view instanceof GSYBaseVideoPlayer)) return false;
        GSYBaseVideoPlayer full = (GSYBaseVideoPlayer) view;
        content.removeView(full);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (full.mVideoAllCallBack != null) full.mVideoAllCallBack.onQuitFullscreen(full.mUrl, full.mTitle, full);
        return true;
    }

    public static boolean isFullState(Activity activity) {
        return activity.findViewById(android.R.id.content).findViewById(FULLSCREEN_ID) != null;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    /** A word on a dark round-cornered plate, for the buttons that upstream draws as icons. */
    private static class LabelDrawable extends Drawable {
        private final String label;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LabelDrawable(String label) {
            this.label = label;
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width(), h = getBounds().height();
            paint.setColor(0x99000000);
            canvas.drawRoundRect(getBounds().left + 4, getBounds().top + 6, getBounds().right - 4, getBounds().bottom - 6, 8, 8, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(h * 0.35f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, getBounds().left + w / 2, getBounds().top + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
