/*
 * Hosts four list pages in a tab bar bound to a view pager, and keeps the signed-in user's account
 * data current. The four child fragments are built once, when this fragment is constructed, and
 * are handed to the tab layout in initView. On every resume, and on each sticky
 * UserInfoRefreshEvent, the presenter fetches user info. On success, the result is shown in the
 * account view and copied into BusinessConstants fields that other code reads.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.support.v4.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter

import kotlinx.android.synthetic.main.fragment_high.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppsHighFragment : BaseFragment(), UserAccountContract.View {
  private val mTitles = arrayOf("推荐", "全部", "简单", "高额")
  /**
   * Titles and fragments are matched by index, so mTitles and mFragments must keep the same order
   * and length.
   */
  private val mRecommendListFragment =
      AppsScreenShotListFragment.getInstance(3)
  private val mAllListFragment = AppsScreenShotListFragment.getInstance(4)
  private val mScreenShotListFragment =
      AppsScreenShotListFragment.getInstance(2)
  private val mHighListFragment =
      AppsHighTaskListFragment.getInstance("home")
  private val mFragments =
      arrayListOf<Fragment>(mRecommendListFragment, mAllListFragment,
          mScreenShotListFragment, mHighListFragment)
  private val mPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }

  override fun useEventBus() = true

  override fun getLayoutID() = R.layout.fragment_high

  override fun initView() {
    high_tabLayout.setViewPager(high_viewPager, mTitles, activity, mFragments)
    high_tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
      override fun onTabReselect(position: Int) {

      }

      override fun onTabSelect(position: Int) {

      }
    })
    iv_progress.setOnClickListener {
      ARouter.getInstance().build("/business/HighTaskProcessActivity")
          .navigation(activity)
    }
  }

  @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
  fun onUserInfoChange(event: UserInfoRefreshEvent) {
    mPresenter.getUserInfo()
  }

  override fun initData() {

  }

  override fun onResume() {
    super.onResume()
    // The presenter is attached only once, even though onResume runs many times, but user info is
    // fetched again on every resume.
    if (!mPresenter.isViewAttached)
      mPresenter.attach(this)
    mPresenter.getUserInfo()
  }

  override fun getUserInfoSuccess(userInfo: UserInfo) {
    BusinessConstants.mUser = userInfo
    accountview.fillData(userInfo)
    userInfo.user?.saveUserInfo()
    // Missing user data falls back to a zero balance, zero coins and status 0. Values stored for
    // an earlier fetch are therefore overwritten rather than kept.
    BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
    BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
    BusinessConstants.sStatus = userInfo.user?.status ?: 0
    // A status of 3 opens BlackUserActivity. By this point the user object and the balances above
    // have already been stored.
    if (BusinessConstants.sStatus == 3) {
      ARouter.getInstance().build("/business/BlackUserActivity")
          .navigation(activity)
    }
  }

  override fun onFailed(msg: String) {

  }
}
