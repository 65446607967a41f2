/*
 * Extends the GSY standard player with views added in code on top of its own layout: a cover used
 * as the thumbnail, a duration label at the bottom end and a share label at the top end. play and
 * playLazy set up the source and load the cover through Glide. urlToTime fills the label, reading
 * the length on a worker thread when none is given and posting it back to the UI thread. The cover
 * URL and share listener are kept in fields so startWindowFullscreen can copy them onto the
 * fullscreen player the library creates.
 */
package com.veldalix.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.veldalix.app.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * The app's video player: a cover image over the video, a duration label and a share button,
 * with chaining setters (isShowTimeAndShare, urlToTime, play, playLazy).
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private ImageView coverImage;
    private TextView tvTime;
    private TextView tvShare;
    private String coverUrl;
    private OnClickListener shareListener;

    public SampleCoverVideo(Context context) {
        super(context);
        initCover(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCover(context);
    }

    private void initCover(Context context) {
        // Density is cut to an int and used as a dp multiplier. On an xhdpi screen (2.0) the time
        // label's margins come out as 104 px at the end and 20 px at the bottom.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(coverImage);
        tvTime = new TextView(context);
        tvTime.setTextColor(Color.WHITE);
        tvTime.setShadowLayer(2, 0, 0, Color.BLACK);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        timeParams.setMargins(0, 0, 52 * dp, 10 * dp);
        addView(tvTime, timeParams);
        tvShare = new TextView(context);
        tvShare.setText(R.string.video_share);
        tvShare.setTextColor(Color.WHITE);
        tvShare.setBackgroundColor(0x99000000);
        tvShare.setPadding(10 * dp, 4 * dp, 10 * dp, 4 * dp);
        LayoutParams shareParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        shareParams.setMargins(0, 8 * dp, 8 * dp, 0);
        addView(tvShare, shareParams);
    }

    public SampleCoverVideo isShowTimeAndShare(boolean showTime, boolean showShare) {
        tvTime.setVisibility(showTime ? VISIBLE : GONE);
        tvShare.setVisibility(showShare ? VISIBLE : GONE);
        return this;
    }

    /** Shows the duration (ms); when it is not known (0), it is read from the video in the background. */
    public SampleCoverVideo urlToTime(final String url, long time) {
        // The tag records which URL the label belongs to; a background read for an earlier URL
        // compares against it and is dropped once the label has been reused. A known time (ms) or
        // an empty URL ends here without starting a thread.
        tvTime.setText(time > 0 ? format(time) : "");
        tvTime.setTag(url);
        if (time > 0 || TextUtils.isEmpty(url)) return this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long duration = readDuration(url);
                if (duration <= 0) return;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(tvTime.getTag())) tvTime.setText(format(duration));
                    }
                });
            }
        }).start();
        return this;
    }

    /**
     * Returns the length in ms, or 0 when the metadata is missing or any step throws, which the
     * caller treats as unknown and skips.
     */
    private static long readDuration(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // URLs starting with "http", which covers https, use the overload that takes request
            // headers (here an empty map). Anything else is treated as a local path.
            if (url.startsWith("http")) retriever.setDataSource(url, new HashMap<String, String>());
            else retriever.setDataSource(url);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String format(long ms) {
        // Minutes are not wrapped into hours: 125000 ms gives 125 s and "02:05", while 3725000 ms
        // gives "62:05".
        long s = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }

    public SampleCoverVideo play(String url, String title, String cover) {
        setUp(url, true, title);
        loadCover(cover);
        return this;
    }

    /** For list items: the video is only prepared when started. */
    public SampleCoverVideo playLazy(String url, String title, String cover) {
        setUpLazy(url, true, null, null, title);
        loadCover(cover);
        return this;
    }

    private void loadCover(String cover) {
        coverUrl = cover;
        // An empty cover clears the image so a reused player does not keep the previous one.
        // Loading with the application context keeps the request from being tied to the hosting
        // activity.
        if (TextUtils.isEmpty(cover)) coverImage.setImageDrawable(null);
        else Glide.with(getContext().getApplicationContext()).load(cover).into(coverImage);
    }

    public void setOnShareClickListener(OnClickListener listener) {
        shareListener = listener;
        tvShare.setOnClickListener(listener);
    }

    public ImageView getIvSwitchScreen() {
        return getFullscreenButton();
    }

    /** The fullscreen copy keeps the cover, duration label, share button and its listener. */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The library returns the new fullscreen player as its base type. The cover, label text,
        // visibilities and share listener are copied across only when it is this class, since
        // those views are created per instance in initCover.
        GSYBaseVideoPlayer full = super.startWindowFullscreen(context, actionBar, statusBar);
        if (full instanceof SampleCoverVideo) {
            SampleCoverVideo video = (SampleCoverVideo) full;
            video.loadCover(coverUrl);
            video.tvTime.setText(tvTime.getText());
            video.tvTime.setVisibility(tvTime.getVisibility());
            video.tvShare.setVisibility(tvShare.getVisibility());
            video.setOnShareClickListener(shareListener);
        }
        return full;
    }
}
