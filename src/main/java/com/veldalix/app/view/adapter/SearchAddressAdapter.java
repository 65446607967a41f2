/*
 * Adapter that lists POI search results and marks at most one row as chosen. setList swaps in new
 * results and the search word and clears the choice. onBindViewHolder colours the first match of
 * the word in each title. A row click stores the row through setSelectPosition, which rebinds all
 * rows to move the check, and then reports the index to the listener. selectPosition is a plain
 * index, so it only means something for the list it was set against.
 */
package com.veldalix.app.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.veldalix.app.R;

import java.util.List;

/**
 * Places found by a POI search: title (search word highlighted) and address, with a check mark on
 * the chosen row. selectPosition -1 means none is chosen.
 */
public class SearchAddressAdapter extends RecyclerView.Adapter<SearchAddressAdapter.Holder> {

    public interface OnItemClickLisenter {
        void onItemClick(int position);
    }

    private final Context context;
    private List<PoiItem> list;
    private String keyWord = "";
    /**
     * -1 matches no position, so no check shows.
     */
    private int selectPosition = -1;
    private OnItemClickLisenter onItemClickLisenter;

    public SearchAddressAdapter(Context context, List<PoiItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<PoiItem> list, String keyWord) {
        this.list = list;
        this.keyWord = keyWord;
        // Cleared because an index into the old results would point at an unrelated place in the
        // new ones.
        selectPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // A full rebind, so the check leaves the old row and appears on the new one.
        notifyDataSetChanged();
    }

    public void setOnItemClickLisenter(OnItemClickLisenter onItemClickLisenter) {
        this.onItemClickLisenter = onItemClickLisenter;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, and onBindViewHolder is then never called, so it needs no
        // null check.
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        PoiItem item = list.get(position);
        // A null title is shown as empty text, and the highlight search finds nothing in it.
        String title = item.getTitle() == null ? "" : item.getTitle();
        SpannableString text = new SpannableString(title);
        if (!TextUtils.isEmpty(keyWord)) {
            // Only the first match is coloured, and the match is case-sensitive: with the title
            // "Park Road Park" and the word "Park", only characters 0 to 4 are coloured.
            int start = title.indexOf(keyWord);
            if (start >= 0) {
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#469CFE")), start, start + keyWord.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.title.setText(text);
        holder.snippet.setText(item.getSnippet());
        // INVISIBLE keeps the check's space in the layout, so the text sits in the same place
        // whether or not the row is chosen.
        holder.check.setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current position; a holder with no position gives -1, and the
                // click is ignored.
                int index = holder.getAdapterPosition();
                if (index < 0) return;
                // Set before the listener runs, so the listener sees the new choice through
                // getSelectPosition.
                setSelectPosition(index);
                if (onItemClickLisenter != null) onItemClickLisenter.onItemClick(index);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView snippet;
        final View check;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.addressTitle);
            snippet = itemView.findViewById(R.id.addressSnippet);
            check = itemView.findViewById(R.id.addressCheck);
        }
    }
}
