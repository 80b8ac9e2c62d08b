/*
 * Holds two JSON strings that saveJsonData always writes as a pair and the getters read back
 * separately. As a ViewModel it survives its owner's recreation on a configuration change. Each
 * getter returns null until data is saved, and again after clearSavedData.
 */
package com.jalvano.app.application

import androidx.lifecycle.ViewModel

/**
 * Keeps the home feed's current series and list as JSON in memory, so a recreated MainActivity
 * can read them back without putting large data in the Bundle.
 */
class AppViewModel : ViewModel() {

    private var indexSeriesJson: String? = null

    private var seriesListJson: String? = null

    fun saveJsonData(indexSeriesJson: String, seriesListJson: String) {
        this.indexSeriesJson = indexSeriesJson
        this.seriesListJson = seriesListJson
    }

    fun getSavedIndexSeriesJson(): String? = indexSeriesJson

    fun getSavedSeriesListJson(): String? = seriesListJson

    fun clearSavedData() {
        indexSeriesJson = null
        seriesListJson = null
    }
}
