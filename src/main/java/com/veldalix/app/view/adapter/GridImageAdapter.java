/*
 * Adapter that shows chosen pictures in a grid, each with a delete mark, plus one trailing add
 * cell while the list is shorter than selectMax. Positions below list.size() bind pictures, and
 * the single position past the end binds the add cell. A delete removes the item from the very
 * list passed to setList, so the caller's list changes too. It then rebinds the whole grid and
 * tells the listener. setList and setSelectMax do not refresh the view, so the caller must notify
 * after using them.
 */
package com.veldalix.app.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldalix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the chosen pictures with a delete mark on each, followed by an "add" cell while fewer
 * than selectMax are chosen. Deleting removes the item from the list that setList was given.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.Holder> {

    public interface OnAddPicClickListener {
        void onAddPicClick();

        void onDeleteClick();
    }

    private final Context context;
    private final OnAddPicClickListener listener;
    /**
     * Only decides whether the add cell appears; nothing here stops the list from holding more
     * items than this.
     */
    private int selectMax = 9;
    private List<LocalMedia> list = new ArrayList<>();

    public GridImageAdapter(Context context, OnAddPicClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public List<LocalMedia> getList() {
        return list;
    }

    public void setList(List<LocalMedia> list) {
        // Keeps the caller's list object rather than a copy and does not notify, so the caller
        // refreshes afterwards.
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // With 3 pictures and selectMax 9 there are 4 cells, the last being add; with 9 pictures
        // there are 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // getItemCount adds at most one cell, so the add cell is the only position at or past the
        // list size.
        boolean add = position >= list.size();
        holder.add.setVisibility(add ? View.VISIBLE : View.GONE);
        holder.image.setVisibility(add ? View.GONE : View.VISIBLE);
        holder.delete.setVisibility(add ? View.GONE : View.VISIBLE);
        if (add) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAddPicClick();
                }
            });
            return;
        }
        // Clears a click listener that a recycled add cell may have left on this item view, so
        // tapping a picture does not open the picker.
        holder.itemView.setOnClickListener(null);
        Glide.with(context).load(list.get(position).getPath()).into(holder.image);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position instead of the bound one, because earlier
                // deletes shift later items while this listener stays attached. A holder with no
                // position gives -1, and the tap is then ignored.
                int index = holder.getAdapterPosition();
                if (index < 0 || index >= list.size()) return;
                list.remove(index);
                // A full refresh, because a removal shifts every later item and may bring the add
                // cell back.
                notifyDataSetChanged();
                if (listener != null) listener.onDeleteClick();
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View add;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gridImage);
            add = itemView.findViewById(R.id.gridAdd);
            delete = itemView.findViewById(R.id.gridDelete);
        }
    }
}
