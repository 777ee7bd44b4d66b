/*
 * Pages through a list of ready-made views. A view is added to the container when the pager asks
 * for its position and removed when that page is destroyed.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import java.util.ArrayList

class MyPagerAdapter : PagerAdapter() {

	private var viewLists = arrayListOf<View>()

	fun fillData(list: ArrayList<View>) {
		viewLists = list
		notifyDataSetChanged()
	}

	override fun getCount(): Int {
		return viewLists.size
	}

	override fun isViewFromObject(view: View, obj: Any): Boolean {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view === obj
	}

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		container.addView(viewLists[position])
		return viewLists[position]
	}


	override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
		container.removeView(viewLists[position])
	}
}
