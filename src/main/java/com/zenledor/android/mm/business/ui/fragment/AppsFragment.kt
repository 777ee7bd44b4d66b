/*
 * Hosts the task tabs in a ViewPager under a tab strip, with an account header and shortcut icons
 * above them. initView builds the tabs from mTitles and mFragments, which must match in length and
 * order; it drops the last tab when the config turns video off. Sticky EventBus events switch
 * tabs, show or hide the iv_new icon, and trigger user reloads. Each onResume also reloads the
 * user through the presenter. Its success callback fills the header and copies balance, gold and
 * status into BusinessConstants.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.AppsTaskTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.DayTaskDialogEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.NewerDialogDisplayEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter

import kotlinx.android.synthetic.main.fragment_apps.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppsFragment : BaseFragment(), UserAccountContract.View {
  override fun useEventBus() = true

  /**
   * The title at index i labels the fragment at index i of mFragments; initView replaces both
   * arrays together.
   */
  private var mTitles = arrayOf("推荐任务", "试玩任务", "搜索任务", "点点赚")

  companion object {
    // The arguments Bundle is empty because the instance needs no parameters.
    fun getInstance(): AppsFragment {
      val fragment = AppsFragment()
      val args = Bundle()
      fragment.arguments = args
      return fragment
    }
  }

  private val mHandler = Handler(Looper.getMainLooper())
  private val mHomeListFragment = HomeFragment()
  private val mCpaListFragment =
      AppsTaskListFragment.getInstance(AppsTaskListFragment.TASK_TYPE_NORMAL)
  private val mWeChatListFragment =
      AppsTaskListFragment.getInstance(AppsTaskListFragment.TASK_TYPE_WECHAT)
  private val mGameRunningFragment = GameTaskListFragment.getInstance("参与中")
  private val mSearchTaskListFragment = AppsSearchTaskListFragment()
  private val mVideoTaskListFragment = AppsVideoTaskListFragment()

  /**
   * Default four-tab set. Its order must match mTitles and the tab indices used in onTabSelect and
   * onTabChange.
   */
  private var mFragments = arrayListOf<Fragment>(
      mHomeListFragment, mCpaListFragment, mSearchTaskListFragment, mVideoTaskListFragment
  )
  private val mPresenter by lazy { UserAccountPresenter() }

  override fun getLayoutID(): Int {
    return R.layout.fragment_apps
  }

  override fun initView() {
    tv_number.visibility = View.GONE
    // config is force-unwrapped, so it must already be loaded when this view is built.
    if (!BusinessConstants.config!!.displayVideo) {
      mTitles = arrayOf("推荐任务", "试玩任务", "搜索任务")
      mFragments = arrayListOf(
          mHomeListFragment, mCpaListFragment, mSearchTaskListFragment
      )
    }
    // Must run after both arrays are final, because the tab strip and pager are built from them
    // here.
    app_tabLayout.setViewPager(app_viewPager, mTitles, activity, mFragments)

    app_tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
      override fun onTabSelect(position: Int) {
        // Each position logs its own analytics event; position 3 exists only when the video tab is
        // shown.
        when (position) {
          0 -> {
            MobclickAgent.onEvent(activity, "102701")
          }
          1 -> {
            MobclickAgent.onEvent(activity, "102702")
          }
          2 -> {
            MobclickAgent.onEvent(activity, "102703")
          }
          3 -> {
            MobclickAgent.onEvent(activity, "102704")
          }
        }
      }

      override fun onTabReselect(position: Int) {
      }
    })

    iv_phone.setOnClickListener {
      ARouter.getInstance().build("/business/TakePhoneActivity").navigation(this.context)
    }

    iv_progress.setOnClickListener {
      ARouter.getInstance().build("/business/HighTaskProcessActivity")
          .navigation(this.activity)
    }

    // Stays hidden until a NewerDialogDisplayEvent with isDisplay true arrives.
    iv_new.visibility = View.GONE
    iv_new.setOnClickListener {
      // Only posts the event; whichever subscriber handles DayTaskDialogEvent shows the dialog.
      EventBus.getDefault().post(DayTaskDialogEvent())
    }
  }

  /**
   * Sticky, so a tab request posted before this fragment registered is still delivered once it
   * registers.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  fun onTabChange(event: AppsTaskTabEvent) {
    when (event.index) {
      // TAB_APP and TAB_WECHAT both select tab 1.
      AppsTaskTabEvent.TAB_APP -> app_tabLayout.currentTab = 1
      AppsTaskTabEvent.TAB_HIGH -> app_tabLayout.currentTab = 3
      AppsTaskTabEvent.TAB_WECHAT -> app_tabLayout.currentTab = 1
      AppsTaskTabEvent.TAB_APP_SEARCH -> app_tabLayout.currentTab = 2
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  fun onUserInfoChange(event: UserInfoRefreshEvent) {
    // Fetches again through the presenter; the result arrives in getUserInfoSuccess.
    mPresenter.getUserInfo()
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  fun onNewerDisplayEvent(event: NewerDialogDisplayEvent) {
    if (event.isDisplay) {
      iv_new.visibility = View.VISIBLE
    } else {
      iv_new.visibility = View.GONE
    }
  }

  override fun initData() {
  }

  override fun onResume() {
    super.onResume()
    // Prevents attaching twice, since onResume runs on every return to the fragment.
    if (!mPresenter.isViewAttached) {
      mPresenter.attach(this)
    }
    mPresenter.getUserInfo()
  }

  override fun getUserInfoSuccess(userInfo: UserInfo) {
    BusinessConstants.mUser = userInfo
    accountview.fillData(userInfo)
    userInfo.user?.saveUserInfo()
    // A missing user falls back to 0 for balance, gold and status.
    BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
    BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
    BusinessConstants.sStatus = userInfo.user?.status ?: 0
    // Status 3 opens the BlackUserActivity route after the header has already been filled.
    if (BusinessConstants.sStatus == 3) {
      ARouter.getInstance().build("/business/BlackUserActivity").navigation(activity)
    }
  }

  /**
   * Failures are ignored, so the header keeps the last user data it showed.
   */
  override fun onFailed(msg: String) {
  }


}
