// Stand-in for ijkplayer (not served): only the option category constant the app names; no native player.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
}
