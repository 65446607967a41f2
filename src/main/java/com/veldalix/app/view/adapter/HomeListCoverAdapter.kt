/*
 * Shows a list of image address strings in a RecyclerView, one cover image per row.
 * onCreateViewHolder inflates adapter_cover and wraps it in a MenuItemViewHolder that looks up the
 * ImageView once. onBindViewHolder passes the string at that position to GlideUtil.loadImageView.
 * The row count follows the list's size.
 */
package com.veldalix.app.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sylario.frame.util.GlideUtil
import com.veldalix.app.R

class HomeListCoverAdapter(private val imageList: List<String>,
                           private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_cover, parent, false)
        return MenuItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MenuItemViewHolder.
        GlideUtil.loadImageView(context, imageList[position], (holder as MenuItemViewHolder).sdvCover)
    }


    inner class MenuItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val sdvCover: ImageView = v.findViewById(R.id.sdvCover)
    }


}
