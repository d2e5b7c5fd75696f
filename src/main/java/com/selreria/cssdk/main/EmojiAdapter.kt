/*
 * Shows the emoji set from EmojiHelper as square image cells and reports a tapped emoji through
 * OnItemClickListener. Cell size and padding come from the constructor and are applied as each
 * view is created. onBindViewHolder then sets the drawable and a click handler bound to that
 * position's bean.
 */
package com.selreria.cssdk.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selreria.cssdk.R
import com.selreria.cssdk.bean.EmojiBean
import com.selreria.cssdk.utils.EmojiHelper

internal class EmojiAdapter(private val imageViewSize: Float, private val imageViewPadding: Float) : RecyclerView.Adapter<EmojiAdapter.ViewHolder>() {
    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Filled once in init from EmojiHelper.emojiData; getItemCount and onBindViewHolder both read
     * it by position.
     */
    var data: List<EmojiBean>
    var mListener: OnItemClickListener? = null

    /**
     * item点击事件
     */
    interface OnItemClickListener {
        fun onItemClick(emoji: EmojiBean)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.emoji, parent, false)
        // Sizes apply only when the inflated root is an ImageView, and floats are truncated: 135.0
        // px cells with 33.75 px padding become 135 and 33.
        if (view is ImageView) {
            val layoutParams: ViewGroup.LayoutParams? = view.layoutParams
            layoutParams?.width = imageViewSize.toInt()
            layoutParams?.height = imageViewSize.toInt()
            val padding = imageViewPadding.toInt()
            view.setPadding(padding, padding, padding, padding)
            view.setLayoutParams(layoutParams)
        }
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val emojiBean = data[position]
        val resId = emojiBean.value
        // A null value leaves the image as it was; otherwise value is converted with toInt and
        // used as a drawable resource id.
        if (null != resId) {
            val id = resId.toInt()
            holder.itemView.findViewById<ImageView>(R.id.ivEmoji).setImageResource(id)
        }
        //item点击事件
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mListener != null) {
                    mListener!!.onItemClick(emojiBean)
                }
            }
        })
    }

    init {
        data = EmojiHelper.emojiData
    }
}
