/*
 * Subclasses inherit a getFragmentType that returns 0, whatever data they carry.
 */
package com.jalvano.app.ui.main.fragment

import com.smart.adapter.info.SmartFragmentTypeExEntity

/**
 * Page bean of both players (Series on the home feed, Episode in the one-series player). Both
 * pagers register a single fragment type, 0.
 */
abstract class VideoInfo : SmartFragmentTypeExEntity() {

    override fun getFragmentType(): Int = 0
}
