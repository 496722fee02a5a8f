/*
 * Binds a list of Quote objects to rows showing author, quote text and formatted date, each with a
 * share icon. The activity replaces the whole list through setData, and a row's share click looks
 * up the quote at that row's current position and passes it to the listener.
 */
package com.normelin.quotes.view.main

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.normelin.quotes.R
import com.normelin.quotes.interfaces.QuoteShareListener
import com.normelin.quotes.model.Quote
import com.normelin.quotes.utils.DateFormatter

class QuotesAdapter(private val context: Context,
                    internal val listener: QuoteShareListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var quotes: MutableList<Quote> = ArrayList()

    fun setData(quotes: List<Quote>) {
        // Copies into a fresh list, so later changes to the caller's list do not change what is
        // shown; notifyDataSetChanged then rebinds every row.
        this.quotes = ArrayList()
        this.quotes.addAll(quotes)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_quote_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = quotes.size

    internal fun getItem(position: Int): Quote {
        return quotes[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only one view type is created, so this cast matches every holder from
        // onCreateViewHolder.
        val viewHolder = holder as ViewHolder
        val item = getItem(position)
        viewHolder.author.text = item.author
        viewHolder.quote.text = item.quote
        viewHolder.date.text = DateFormatter.format(item.date)
    }

    /**
     * Inner so its click handler can reach getItem and the adapter's listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.quote)
        lateinit var quote: TextView
        @BindView(R.id.author)
        lateinit var author: TextView
        @BindView(R.id.date)
        lateinit var date: TextView
        @BindView(R.id.share)
        lateinit var share: ImageView

        init {
            ButterKnife.bind(this, itemView)

            share.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is read at click time, not bind time, so a recycled row shares
                    // the quote it currently shows.
                    listener.onQuoteShare(getItem(layoutPosition))
                }

            })
        }
    }
}
