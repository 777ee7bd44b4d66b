/*
 * Shows a vertical list of SignTaskBean items in a RecyclerView backed by a DiscoverAdapter.
 * Callers pass items through fillData, and the adapter is also public for direct use.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean
import com.zenledor.android.mm.business.ui.adapter.DiscoverAdapter

class DiscoverLifeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Declared before the init block, so it already exists when initViews attaches it to the
     * RecyclerView.
     */
    val mAdapter: DiscoverAdapter = DiscoverAdapter()

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_discover_life, this, true)
        val rvLife = findViewById<RecyclerView>(R.id.rv_life)
        rvLife.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvLife.adapter = mAdapter
    }

    fun fillData(data: List<SignTaskBean>) {
        // Passes the full list straight to the adapter's setNewData, without copying or filtering
        // it here.
        mAdapter.setNewData(data)
    }
}
