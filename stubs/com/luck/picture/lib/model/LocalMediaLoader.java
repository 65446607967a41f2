// Stand-in for PictureSelector 2.x (not served): finds image/video/audio files by walking external storage (no MediaStore).
package com.luck.picture.lib.model;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalMediaLoader {
    private final int type;
    private final boolean isGif;
    private final long videoMaxS;
    private final long videoMinS;

    /**
     * The context is ignored here, since this stub walks the file system; the library's loader
     * uses its activity to run a MediaStore query.
     */
    public LocalMediaLoader(Context activity, int type, boolean isGif, long videoMaxS, long videoMinS) {
        this.type = type;
        this.isGif = isGif;
        this.videoMaxS = videoMaxS;
        this.videoMinS = videoMinS;
    }

    /** Scans on a background thread; the listener is called on the main thread with one folder holding every match, newest first. */
    public void loadAllMedia(LocalMediaLoadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<File> files = new ArrayList<>();
            walk(Environment.getExternalStorageDirectory(), files);
            Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            LocalMediaFolder all = new LocalMediaFolder();
            for (File f : files) {
                LocalMedia media = toMedia(f);
                if (media != null) all.getImages().add(media);
            }
            // The library's loader returns the all-media folder first and then one folder per
            // directory; this stub returns at most that single all-media folder, or an empty list.
            List<LocalMediaFolder> folders = new ArrayList<>();
            if (!all.getImages().isEmpty()) folders.add(all);
            main.post(() -> listener.loadComplete(folders));
        }, "LocalMediaLoader").start();
    }

    private void walk(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) walk(f, out);
            else out.add(f);
        }
    }

    private LocalMedia toMedia(File f) {
        int kind = PictureMimeType.kindOf(f.getName());
        if (kind == -1 || (type != PictureMimeType.ofAll() && kind != type)) return null;
        if (kind == PictureMimeType.ofAudio() && type != PictureMimeType.ofAudio()) return null;
        if (!isGif && f.getName().toLowerCase().endsWith(".gif")) return null;
        long duration = 0;
        String pictureType;
        if (kind == PictureMimeType.ofImage()) {
            pictureType = PictureMimeType.createImageType(f.getName());
        } else {
            duration = PictureMimeType.getLocalVideoDuration(f.getAbsolutePath());
            long seconds = duration / 1000;
            if (seconds < videoMinS || seconds > videoMaxS) return null;
            pictureType = kind == PictureMimeType.ofVideo() ? PictureMimeType.createVideoType(f.getName()) : "audio/mpeg";
        }
        LocalMedia media = new LocalMedia(f.getAbsolutePath(), duration, false, 0, 0, kind);
        media.setPictureType(pictureType);
        return media;
    }

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }
}
