/*
 * Adapter for a media picker grid. With showCamera, an extra camera cell sits at position 0 and
 * every media item moves down one position. Media cells show a thumbnail, a duration badge for
 * videos, and a check mark whose number is the item's 1-based place in selectedImages. Tapping the
 * check runs toggle, which edits selectedImages, rebinds all cells and reports the list through
 * onChange. Tapping the cell reports the media and its index in images. bindSelectImages replaces
 * the selection from outside and reports it the same way.
 */
package com.veldalix.app.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldalix.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Media picker grid: an optional camera cell first, then the device's pictures or videos, each
 * with a check mark that selects it (up to maxSelectNum; with one allowed, a new pick replaces the
 * old one).
 */
public class PictureGridAdapter extends RecyclerView.Adapter<PictureGridAdapter.Holder> {

    public interface OnPhotoSelectChangedListener {
        void onTakePhoto();

        void onChange(List<LocalMedia> selectImages);

        void onPictureClick(LocalMedia media, int position);
    }

    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_MEDIA = 2;

    private final Context context;
    private final int maxSelectNum;
    /**
     * Compared only with 1 to choose the camera cell's label; any other value gets the video
     * label.
     */
    private final int mimeType;
    private final boolean showCamera;
    private List<LocalMedia> images = new ArrayList<>();
    /**
     * Owned by the adapter: bindSelectImages fills it with a copy, and toggle edits it in place.
     * onChange and getSelectedImages hand out this same object, so holders of it see later
     * toggles.
     */
    private ArrayList<LocalMedia> selectedImages = new ArrayList<>();
    private OnPhotoSelectChangedListener listener;

    public PictureGridAdapter(Context context, int maxSelectNum, int mimeType, boolean showCamera) {
        this.context = context;
        this.maxSelectNum = maxSelectNum;
        this.mimeType = mimeType;
        this.showCamera = showCamera;
    }

    public void setOnPhotoSelectChangedListener(OnPhotoSelectChangedListener listener) {
        this.listener = listener;
    }

    public void bindImagesData(List<LocalMedia> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void bindSelectImages(List<LocalMedia> images) {
        // A copy, so later edits to the caller's list do not change the selection.
        selectedImages = new ArrayList<>(images);
        notifyDataSetChanged();
        // Reported even though the change came from outside, so the listener's view of the
        // selection stays current.
        if (listener != null) listener.onChange(selectedImages);
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public List<LocalMedia> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        // 20 images with the camera cell give 21 positions.
        return showCamera ? images.size() + 1 : images.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_picture_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        boolean camera = getItemViewType(position) == TYPE_CAMERA;
        holder.camera.setVisibility(camera ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(camera ? View.GONE : View.VISIBLE);
        if (camera) {
            holder.camera.setText(mimeType == 1 ? R.string.picture_take_photo : R.string.picture_take_video);
            holder.duration.setVisibility(View.GONE);
            // Clears a thumbnail that a recycled media cell may have left.
            holder.image.setImageDrawable(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onTakePhoto();
                }
            });
            return;
        }
        // Converts the adapter position to an index in images; with the camera cell, position 1
        // maps to images[0].
        final int index = showCamera ? position - 1 : position;
        final LocalMedia media = images.get(index);
        Glide.with(context).load(media.getPath()).into(holder.image);
        // The code treats a result of 2 as a video, and only then shows the duration badge.
        boolean video = PictureMimeType.isPictureType(media.getPictureType()) == 2;
        holder.duration.setVisibility(video ? View.VISIBLE : View.GONE);
        // Milliseconds are cut to whole seconds: 95500 ms gives 95 s, shown as "01:35". Minutes
        // are not capped, so 3700 s shows "61:40".
        long seconds = media.getDuration() / 1000;
        holder.duration.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
        // The item's place in the selection sets both the selected state and the number. -1 gives
        // an unselected check with empty text.
        int selected = indexOf(media);
        holder.check.setSelected(selected >= 0);
        holder.check.setText(selected >= 0 ? String.valueOf(selected + 1) : "");
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(media);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the index into images rather than the adapter position, so the camera
                // cell does not offset it.
                if (listener != null) listener.onPictureClick(media, index);
            }
        });
    }

    /** Media are matched by path: the preview screen hands back copies. */
    private int indexOf(LocalMedia media) {
        for (int i = 0; i < selectedImages.size(); i++) {
            // TextUtils.equals counts two null paths as equal and a null path as different from
            // any non-null one.
            if (TextUtils.equals(selectedImages.get(i).getPath(), media.getPath())) return i;
        }
        return -1;
    }

    /**
     * The rules run in order. An item already chosen is removed. With maxSelectNum 1, a new pick
     * replaces the old one. When the selection is full, a toast shows and nothing changes.
     * Otherwise the item is appended, so the numbers follow the order of picking. Removing item 1
     * of 3 renumbers the others as 1 and 2.
     */
    private void toggle(LocalMedia media) {
        int index = indexOf(media);
        if (index >= 0) {
            selectedImages.remove(index);
        } else if (maxSelectNum == 1) {
            selectedImages.clear();
            selectedImages.add(media);
        } else if (selectedImages.size() >= maxSelectNum) {
            Toast.makeText(context, context.getString(R.string.picture_max_num, maxSelectNum), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedImages.add(media);
        }
        // Every visible check is rebound, because a removal or replacement renumbers the other
        // chosen cells.
        notifyDataSetChanged();
        if (listener != null) listener.onChange(selectedImages);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView camera;
        final TextView check;
        final TextView duration;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pictureImage);
            camera = itemView.findViewById(R.id.pictureCamera);
            check = itemView.findViewById(R.id.pictureCheck);
            duration = itemView.findViewById(R.id.pictureDuration);
        }
    }
}
