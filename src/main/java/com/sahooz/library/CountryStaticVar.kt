/*
 * Keeps a short list of recently chosen countries in memory and saves it as JSON under one key
 * through SPHelper. Reading historyCountries reloads the saved JSON into that list, and
 * addCountryToHistory writes the list back. Reading it before adding keeps saved entries from
 * being overwritten.
 */
package com.sahooz.library

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selreria.common.utils.SPHelper
import com.selreria.theme.ui.widgets.FixSizeLinkedList

object CountryStaticVar {
    private const val HISTORY_COUNTRY_KEY = "historyCountry"

    private var mHistoryCountries: FixSizeLinkedList<Country> =
        FixSizeLinkedList(5)

    val historyCountries: FixSizeLinkedList<Country>
        get() {

            val countryJson = SPHelper.getStringValue(HISTORY_COUNTRY_KEY)
            // Missing or blank JSON leaves the in-memory list unchanged.
            if (!countryJson.isNullOrBlank()) {
                val type = object : TypeToken<List<Country>>() {}.type
                val result = Gson().fromJson<List<Country>>(countryJson, type)
                mHistoryCountries.clear()
                mHistoryCountries.addAll(result)
            }
            return mHistoryCountries
        }

    fun addCountryToHistory(bean: Country) {
        // Remove any existing entry for the same country to avoid duplicates
        val iterator = mHistoryCountries.iterator()
        while (iterator.hasNext()) {
            val s = iterator.next()
            if (bean.code == s.code) {
                iterator.remove()
            }
        }
        // The newest choice goes to index 0, so picking a country again moves it to the front.
        mHistoryCountries.add(0, bean)
        SPHelper.setStringValue(HISTORY_COUNTRY_KEY, Gson().toJson(mHistoryCountries))
    }
}
