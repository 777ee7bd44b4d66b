/*
 * Hosts three fragments (income details, gold details, apprentice list) in a ViewPager driven by a
 * SlidingTabLayout, and keeps the title text in step with whichever page is showing. The tab
 * titles are one fixed array: two entries come from string resources and the middle one is a
 * literal. That array is built in three places: the tab setup, the tab-click listener and the
 * page-change listener. All three must keep the same length and order as the fragment list,
 * because a page position is used directly as an index into them.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v4.view.ViewPager
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.fragment.ApprenticeListFragment
import com.zenledor.android.mm.business.ui.fragment.GoldDetailFragment
import com.zenledor.android.mm.business.ui.fragment.IncomeDetailFragment

@Route(path = "/business/IncomeDetailActivity")
class IncomeDetailActivity : BaseActivity() {
    /**
     * The fragments are built once, when the activity is constructed, and handed to the tab layout
     * in this order, which fixes positions 0, 1 and 2.
     */
    private val mIncomeDetailFragment: IncomeDetailFragment = IncomeDetailFragment()

    private val mGoldDetailFragment: GoldDetailFragment = GoldDetailFragment()

    private val mApprenticeListFragment: ApprenticeListFragment = ApprenticeListFragment()

    override fun getLayoutID(): Int {
        return R.layout.activity_income_detail
    }

    override fun initData() {

    }

    override fun initView() {
        // Colours the status bar, then pushes the title bar down by the status bar's height so the
        // two do not overlap.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))
        // tv_back acts as both the title and the back button; its first text matches tab 0, which
        // is the page shown on entry.
        findViewById<TextView>(R.id.tv_back).text = getString(R.string.income_detail)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        initTabLayout()
    }

    private fun initTabLayout() {
        // The i-th title labels the i-th fragment, so the titles array and the fragment list have
        // to match in length and order.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(
            findViewById(R.id.viewPager),
            arrayOf(
                getString(R.string.income_detail),
                "金币明细",
                getString(R.string.apprentice_list)
            ),
            this, arrayListOf(
                mIncomeDetailFragment,
                mGoldDetailFragment,
                mApprenticeListFragment
            )
        )
        findViewById<SlidingTabLayout>(R.id.tabLayout).setOnTabSelectListener(object :
            OnTabSelectListener {
            // Tapping a tab rewrites the title from the same array, for example position 2 gives
            // the apprentice_list string.
            override fun onTabSelect(position: Int) {
                findViewById<TextView>(R.id.tv_back).text = arrayOf(
                    getString(R.string.income_detail),
                    "金币明细",
                    getString(R.string.apprentice_list)
                )[position]
            }

            override fun onTabReselect(position: Int) {
            }

        })

        // Swiping pages fires this listener too, so the title follows swipes as well as tab taps.
        findViewById<ViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {

                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

                }

                // With three fragments the position is 0 to 2, so the index into the three-entry
                // array stays within range.
                override fun onPageSelected(position: Int) {
                    findViewById<TextView>(R.id.tv_back).text = arrayOf(
                        getString(R.string.income_detail),
                        "金币明细",
                        getString(R.string.apprentice_list)
                    )[position]
                }
            })
    }
}
