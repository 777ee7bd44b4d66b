/*
 * Shows the game-task tabs and keeps a badge with the combined number of game tasks up to date.
 * Each resume resets a shared counter and three flags, then asks the user presenter for the
 * account and the game presenter for three separate game lists. Each list callback adds its size
 * to the counter and sets its flag, and the badge is drawn only once all three flags are set. User
 * info is stored in BusinessConstants and may send the user to a blocked-user screen, while a
 * TaskNumberEvent can overwrite the badge at any time.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.GameTaskContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.AbxGameItem
import com.zenledor.android.mm.business.mvp.model.bean.DyGameItem
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.TaskNumberEvent
import com.zenledor.android.mm.business.mvp.presenter.GameTaskPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter

import kotlinx.android.synthetic.main.fragment_game.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Game Task page
 */
class GameFragment : BaseFragment(), UserAccountContract.View, GameTaskContract.View {

    /**
     * Running total of items across the three game lists, rebuilt from zero on every onResume.
     */
    private var mCount = 0
    /**
     * Each flag marks that its list has arrived in the current round, so combineData can wait for
     * all three.
     */
    private var isAbx = false
    private var isDy = false
    private var isXw = false

    /**
     * Titles and mFragments are paired by index for setViewPager, so both arrays must keep the
     * same order.
     */
    private val mTitles = arrayOf("快赚", "全部", "手游", "参与中")
    private val mGameFastListFragment = GameTaskListFragment.getInstance(mTitles[0])//快赚
    private val mGameAllListFragment = GameTaskListFragment.getInstance(mTitles[1])//全部
    private val mGameRunningFragment = GameTaskListFragment.getInstance(mTitles[3])//参与中
    private val mGameMixListFragment = GameMixListFragment()
    /**
     * Slot 2 holds the mix list rather than a GameTaskListFragment, matching the third title, so
     * no list fragment is built from mTitles[2].
     */
    private val mFragments = arrayListOf<Fragment>(
            mGameFastListFragment,
            mGameAllListFragment,
            mGameMixListFragment,
            mGameRunningFragment
    )

    private val mPresenter by lazy { UserAccountPresenter() }
    private val mGamePresenter by lazy { GameTaskPresenter() }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_game
    }

    override fun initView() {
        game_tabLayout.setViewPager(
                game_viewPager,
                mTitles,
                activity,
                mFragments
        )
        // Each tab position 0 to 3 logs its own Umeng event through MobclickAgent, and other
        // positions log nothing.
        game_tabLayout.setOnTabSelectListener(
                object : OnTabSelectListener {
                    override fun onTabSelect(position: Int) {
                        when (position) {
                            0 -> MobclickAgent.onEvent(activity, "102901")
                            1 -> MobclickAgent.onEvent(activity, "102902")
                            2 -> MobclickAgent.onEvent(activity, "102903")
                            3 -> MobclickAgent.onEvent(activity, "102904")
                        }
                    }

                    override fun onTabReselect(position: Int) {

                    }
                }
        )
    }

    override fun initData() {
        lazyLoadData()
    }

    private fun lazyLoadData() {
        // Both presenters are attached together here, keyed only on the user presenter's state.
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
            mGamePresenter.attach(this)
        }
        mPresenter.getUserInfo()
    }

    /**
     * Showing the fragment again through a hide/show transaction refreshes the user info.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            lazyLoadData()
        }
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        BusinessConstants.mUser = userInfo
        accountview?.let {
            it.fillData(userInfo)
        }

        userInfo.user?.saveUserInfo()
        // Missing user data falls back to zero for balance, gold and status.
        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
        BusinessConstants.sStatus = userInfo.user?.status ?: 0
        // Status 3 opens the blocked-user route on every successful load, including repeat loads.
        if (BusinessConstants.sStatus == 3) {
            ARouter.getInstance().build("/business/BlackUserActivity").navigation(activity)
        }
    }

    /**
     * This callback and the other two list callbacks follow the same steps: set the flag, add the
     * list size, and try to combine. A failed list leaves its flag false, so no badge is drawn for
     * that round.
     */
    override fun getGameListSuccess(data: List<GameItem>) {
        isXw = true
        mCount += data.size
        combineData()
    }

    override fun getGameListListFailed(msg: String) {

    }

    override fun getDyGameListSuccess(data: List<DyGameItem>) {
        isDy = true
        mCount += data.size
        combineData()
    }

    override fun getAbxGameListSuccess(data: List<AbxGameItem>) {
        isAbx = true
        mCount += data.size
        combineData()
    }

    override fun getAbxTokenSuccess(token: String) {

    }

    // Shows the task count badge once all three game lists have loaded
    private fun combineData() {
        if (isXw && isDy && isAbx) {
            // The update is posted to the UI thread, and it is skipped when the fragment has no
            // activity.
            activity?.runOnUiThread({
                // Example: lists of 3, 0 and 2 items give mCount 5, which is shown; an empty total
                // hides the badge.
                when (mCount > 0) {
                    true -> {
                        tv_number.visibility = View.VISIBLE
                        tv_number.text = mCount.toString()
                    }
                    false -> {
                        tv_number.visibility = View.GONE
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
        }
        // The counter and flags are reset before the requests go out, so totals from an earlier
        // resume do not add up.
        mCount = 0
        isXw = false
        isDy = false
        isAbx = false
        mPresenter.getUserInfo()
        mGamePresenter.getGameList(true)
        mGamePresenter.getDyGameList(true)
        mGamePresenter.getAbxAttendGameList()
    }

    override fun onFailed(msg: String) {

    }

    /**
     * The event is delivered on the main thread, and its number replaces the combined count until
     * the next full round of lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshNumber(event: TaskNumberEvent) {
        when (event.number > 0) {
            true -> {
                tv_number.visibility = View.VISIBLE
                tv_number.text = event.number.toString()
            }
            false -> {
                tv_number.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Attaches an empty Bundle as arguments.
         */
        fun getInstance(): GameFragment {
            val fragment = GameFragment()
            val bundle = Bundle()

            fragment.arguments = bundle

            return fragment
        }
    }
}
