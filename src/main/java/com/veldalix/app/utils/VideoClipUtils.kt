package com.veldalix.app.utils

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.renvalor.news.utils.logd
import java.io.File
import java.nio.ByteBuffer

/**
 * Cuts a video to a time range by copying its samples (no re-encoding) with MediaExtractor and
 * MediaMuxer. Runs on the calling thread.
 */
object VideoClipUtils {

    /**
     * Writes [startMs, endMs] of src to outPath (inside workDir) as MP4 and returns outPath, or ""
     * on failure. The cut starts at the key frame at or before startMs.
     */
    fun clip(src: String, workDir: String, outPath: String, startMs: Double, endMs: Double): String {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        var ok = false
        try {
            File(workDir).mkdirs()
            extractor.setDataSource(src)
            muxer = MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val tracks = HashMap<Int, Int>()
            var bufferSize = 1024 * 1024
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                if (!mime.startsWith("video/") && !mime.startsWith("audio/")) continue
                extractor.selectTrack(i)
                tracks[i] = muxer.addTrack(format)
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE))
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION))
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION))
            }
            if (tracks.isEmpty()) throw IllegalStateException("no audio or video track")
            val startUs = (startMs * 1000).toLong()
            val endUs = (endMs * 1000).toLong()
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            muxer.start()
            val buffer = ByteBuffer.allocate(bufferSize)
            val info = MediaCodec.BufferInfo()
            var firstUs = -1L
            var open = tracks.size
            while (open > 0) {
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                val track = extractor.sampleTrackIndex
                val time = extractor.sampleTime
                if (time > endUs) {
                    // this track is done; the others may still have samples in range
                    extractor.unselectTrack(track)
                    open--
                    continue
                }
                if (firstUs < 0) firstUs = time
                info.set(0, size, Math.max(0L, time - firstUs), extractor.sampleFlags)
                muxer.writeSampleData(tracks[track]!!, buffer, info)
                extractor.advance()
            }
            muxer.stop()
            ok = firstUs >= 0
        } catch (e: Exception) {
            logd("VideoClipUtils", "clip failed: $e")
        } finally {
            extractor.release()
            try {
                muxer?.release()
            } catch (e: Exception) {
            }
        }
        if (!ok) File(outPath).delete()
        return if (ok) outPath else ""
    }

    /** Removes a clipped file; a blank or missing path is ignored. */
    fun delete(path: String) {
        if (path.isNotBlank()) File(path).delete()
    }
}
