// Stand-in for PictureSelector 2.x (not served): media kinds and MIME types told from file names.
package com.luck.picture.lib.config;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PictureMimeType {
    private static final List<String> IMAGE_EXT = Arrays.asList(".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif", ".heic");
    private static final List<String> VIDEO_EXT = Arrays.asList(".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov", ".ts");
    private static final List<String> AUDIO_EXT = Arrays.asList(".mp3", ".m4a", ".aac", ".wav", ".amr", ".ogg", ".flac");

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** The kind of a file by its extension: ofImage(), ofVideo(), ofAudio(), or -1 for anything else. */
    public static int kindOf(String path) {
        String ext = extension(path);
        if (IMAGE_EXT.contains(ext)) return ofImage();
        if (VIDEO_EXT.contains(ext)) return ofVideo();
        if (AUDIO_EXT.contains(ext)) return ofAudio();
        return -1;
    }

    private static String extension(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot).toLowerCase(Locale.ROOT);
    }

    public static String createImageType(String path) {
        String ext = extension(path);
        if (!IMAGE_EXT.contains(ext)) return "image/jpeg";
        return "image/" + (ext.equals(".jpg") ? "jpeg" : ext.substring(1));
    }

    public static String createVideoType(String path) {
        String ext = extension(path);
        if (!VIDEO_EXT.contains(ext)) return "video/mp4";
        return "video/" + ext.substring(1);
    }

    public static String fileToType(File file) {
        int kind = kindOf(file.getName());
        if (kind == ofVideo()) return createVideoType(file.getName());
        if (kind == ofAudio()) return "audio/mpeg";
        return createImageType(file.getName());
    }

    /** 1 for an image type, 2 for video, 3 for audio. */
    public static int isPictureType(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) return 2;
        if (pictureType != null && pictureType.startsWith("audio")) return 3;
        return 1;
    }

    public static boolean mimeToEqual(String p1, String p2) {
        return isPictureType(p1) == isPictureType(p2);
    }

    /** Duration in milliseconds, 0 when the file can't be read. */
    public static long getLocalVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
