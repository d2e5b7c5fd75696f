/*
 * Shows the recent countries followed by every country from the raw list, and hands the tapped one
 * back to the caller. initView fills a MultiTypeAdapter whose only delegate calls pick. pick
 * records the country in CountryStaticVar's history, sets the result and finishes. A recent
 * country can therefore show up twice: once at the top and once in its pinyin place.
 */
package com.sahooz.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.selreria.common.base.BaseActivity
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * The country picker: recent countries first, then all countries by pinyin. The choice goes back
 * as JSON in the "country" extra.
 */
class PickActivity : BaseActivity() {

    override fun layoutId() = R.layout.main_activity_pick_country

    override fun initView() {
        setCustomTitle(getString(R.string.main_chose_country))
        val adapter = MultiTypeAdapter().apply {
            register(Country::class.java, CountryViewDelegate { pick(it) })
            items = CountryStaticVar.historyCountries.toList() + Country.getAll(this@PickActivity)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@PickActivity)
            this.adapter = adapter
        }
    }

    private fun pick(country: Country) {
        CountryStaticVar.addCountryToHistory(country)
        // Gson writes both public fields of the country into the extra, so the receiver can read
        // it back as a Country with Gson.
        setResult(Activity.RESULT_OK, Intent().putExtra("country", Gson().toJson(country)))
        finish()
    }

    class CountryViewDelegate(private val onClick: (Country) -> Unit) :
        ItemViewDelegate<Country, CountryViewDelegate.ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, item: Country) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = item.showName
            // code is kept without the plus sign because initDefaultCountry strips it, so the row
            // adds it back: code 86 shows as +86.
            holder.itemView.findViewById<TextView>(R.id.tvCode).text = "+${item.code}"
            holder.itemView.clickWithTrigger { onClick(item) }
        }

        override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.main_item_country, parent, false))

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
