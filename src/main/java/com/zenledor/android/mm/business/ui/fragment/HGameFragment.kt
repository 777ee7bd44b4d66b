/*
 * Shows the fragment_hgame layout with no view setup or data loading. getInstance attaches an
 * empty Bundle, so the fragment takes no parameters.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R

class HGameFragment : BaseFragment() {

    override fun getLayoutID(): Int {
        return R.layout.fragment_hgame
    }

    override fun initView() {
    }

    override fun initData() {
    }

    companion object {
        fun getInstance(): HGameFragment {
            val bundle = Bundle()
            val fragment = HGameFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
