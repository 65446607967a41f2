// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): row holder with cached view lookup and child clicks.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            BaseQuickAdapter.OnItemChildClickListener l = adapter.getOnItemChildClickListener();
            // Passes the raw layout position, whereas the library's own holder first subtracts the
            // adapter's header count.
            if (l != null) l.onItemChildClick(adapter, v, getLayoutPosition());
        });
        return this;
    }
}
