/*
 * Shows task progress under three tabs: under review, finished and failed, each backed by a list
 * fragment. initData starts two presenter loads, one for high tasks and one for Mogu tasks. Each
 * success callback sorts its items into three shared lists by status code. Fragments receive their
 * lists only after both callbacks have run, which the isHigh and isMogu flags track. Mogu items
 * are wrapped in HighTaskProcessBean so every fragment takes a single item type.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.contract.HighTaskProcessContract
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskProcessBean
import com.zenledor.android.mm.business.mvp.model.bean.MoguProcessBean
import com.zenledor.android.mm.business.mvp.presenter.HighTaskProcessPresenter
import com.zenledor.android.mm.business.ui.fragment.HighTaskProcessListFragment

@Route(path = "/business/HighTaskProcessActivity")
class HighTaskProcessActivity : BaseActivity(), HighTaskProcessContract.View {
    /**
     * Each flag is set by its own success callback; combineData needs both flags set.
     */
    private var isMogu = false
    private var isHigh = false

    private val mListPresenter: HighTaskProcessPresenter by lazy { HighTaskProcessPresenter() }
    /**
     * Title order must match mFragments, because tab position i pairs mTitles[i] with
     * mFragments[i].
     */
    private val mTitles = arrayOf("审核中", "已完成", "未通过")
    private val mCheckListFragment = HighTaskProcessListFragment.getInstance("审核中")
    private val mFinishListFragment = HighTaskProcessListFragment.getInstance("已完成")
    private val mFailureListFragment = HighTaskProcessListFragment.getInstance("未通过")
    /**
     * Filled by both success callbacks in the order their replies arrive; pushed to fragments only
     * in combineData.
     */
    private val mCheckList = mutableListOf<HighTaskProcessBean>()
    private val mFinishList = mutableListOf<HighTaskProcessBean>()
    private val mFailureList = mutableListOf<HighTaskProcessBean>()
    private val mFragments = arrayListOf<Fragment>(mCheckListFragment, mFinishListFragment, mFailureListFragment)

    override fun getLayoutID() = R.layout.activity_high_task_process

    override fun initView() {
        setupBars()
        // The tab layout builds the pager from these titles and fragments, so the three tabs line
        // up with the three lists.
        findViewById<SlidingTabLayout>(R.id.high_tabLayout).setViewPager(findViewById<ViewPager>(R.id.high_viewPager), mTitles, this@HighTaskProcessActivity, mFragments)
        findViewById<SlidingTabLayout>(R.id.high_tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {

            }
        })
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<RelativeLayout>(R.id.ll_title_bar).setBackgroundColor(resources.getColor(R.color.color_ffffff))
        findViewById<TextView>(R.id.tv_back).text = "任务进度"
        findViewById<TextView>(R.id.tv_back).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_back).setTextColor(resources.getColor(R.color.color_333333))
    }

    override fun initData() {
        mListPresenter.attach(this)
        // Both requests are in flight together; the order of replies doesn't matter because
        // combineData waits for both flags.
        mListPresenter.loadHighTaskProcessList()
        mListPresenter.loadMoguTaskProcessList()
    }

    override fun onLoadHighTaskProcessListSuccess(data: List<HighTaskProcessBean>?) {
        isHigh = true
        data?.forEach {
            // High-task state 3 goes to under review, 4 to finished and 5 to failed; any other
            // state is dropped.
            when (it.state) {
                3 ->
                    mCheckList.add(it)
                4 ->
                    mFinishList.add(it)
                5 ->
                    mFailureList.add(it)
            }
        }
        combineData()
    }

    override fun onloadMoguTaskProcessListSuccess(data: List<MoguProcessBean>?) {
        isMogu = true
        data?.forEach {
            // Only the wrapped Mogu bean carries data; the other arguments are empty strings and
            // zeros.
            val clientTaskBean = HighTaskProcessBean("", 0, 0, 0, "", 0, "", "", 0, "", 0, it)
            // Mogu status -1 means failed, 0 under review and 2 finished; other values, such as 1,
            // are dropped.
            when (it.taskDataReviewStatus) {
                -1 ->
                    mFailureList.add(clientTaskBean)
                0 ->
                    mCheckList.add(clientTaskBean)
                2 -> {
                    mFinishList.add(clientTaskBean)
                }
            }
        }
        combineData()
    }

    private fun combineData() {
        // Example: if the high-task reply arrives first, only isHigh is true and nothing is shown.
        // When the Mogu reply arrives, all three fragments get lists with high-task items first.
        if (isMogu && isHigh) {
            mCheckListFragment.refreshData(mCheckList)
            mFinishListFragment.refreshData(mFinishList)
            mFailureListFragment.refreshData(mFailureList)
        }
    }

    override fun onFailed(msg: String) {
        // A failure only shows a toast; that load's flag stays false, so combineData pushes
        // nothing afterwards.
        ToastUtil.showToast(msg)
    }
}
