/*
 * Hosts three bottom tabs (home, job square and mine) and swaps their fragments inside
 * fl_main_content. Each fragment is created the first time its tab is chosen, then kept in a field
 * and only shown or hidden afterwards. initData registers with EventBus and restores the saved
 * user from key_resume_user_obj into ResumeConstants.userInfo. A GuideEvent from the login screen
 * finishes this activity. Back must be pressed twice within two seconds to leave.
 */
package com.zenledor.mm.resume.activity

import android.content.Intent
import android.support.annotation.IntRange
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.core.ResumeConstants
import com.zenledor.mm.resume.entities.TabEntity
import com.zenledor.mm.resume.entities.UserEntity
import com.zenledor.mm.resume.fragment.HomeFragment
import com.zenledor.mm.resume.fragment.MeFragment
import com.zenledor.mm.resume.fragment.SquareFragment
import com.zenledor.mm.resume.view.GuideEvent
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe: main activity
 */
@Route(path = "/resume/ResumeMainActivity")
class MainActivity : BaseActivity() {

    /**
     * Time of the last back press in milliseconds; starting at zero makes the first press show the
     * toast.
     */
    private var mLastPressTime: Long = 0
    /**
     * onResume switches back to this tab index whenever it differs from the current one.
     */
    private var mLastTabIndex: Int = 0
    private var mCurrentTabIndex: Int = 0
    /**
     * Each fragment field stays null until its tab is first selected.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mSquareFragment: SquareFragment? = null
    private var mMineFragment: MeFragment? = null

    /**
     * The three arrays are indexed together by tab position, so they must keep the same length and
     * order.
     */
    private val mTabTitles = arrayOf("首页", "求职广场", "我的")
    private val mTabSelectedIcons = arrayOf(R.drawable.tab_icon_home2, R.drawable.tab_icon_job2, R.drawable.tab_icon_mine2)
    private val mTabUnSelectedIcons = arrayOf(R.drawable.tab_icon_home1, R.drawable.tab_icon_job1, R.drawable.tab_icon_mine1)
    /**
     * Filled by initTabs, which appends; calling it twice would duplicate every tab.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        initTabs()
        // The tab bar is set before the first transaction so the highlight and the shown fragment
        // both start on tab 0.
        tl_main_tab.currentTab = mCurrentTabIndex
        switchFragment(mCurrentTabIndex)

        // 顶部留出状态栏高度
        BarUtils.addMarginTopEqualStatusBarHeight(rl_root)
        switchStatusBar()
    }

    override fun initData() {
        // Registration is what lets onGuideEvent receive events.
        EventBus.getDefault().register(this)
        // 获取用户数据
        val userInfoStr = SharedPreUtil.getString("key_resume_user_obj")

        // A missing or empty string skips the restore, leaving userInfo as it was.
        if (!TextUtils.isEmpty(userInfoStr)) {
            val any = ObjectUtil.string2Object(userInfoStr)
            if (any != null) {
                // If the stored object is not a UserEntity, the cast throws; the error is logged
                // and userInfo keeps its previous value.
                try {
                    ResumeConstants.userInfo = any as UserEntity
                } catch (e: Exception) {
                    LogUtil.e(e)
                }
            }
        }
    }

    /**
     * MAIN delivery runs finish on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideEvent(guideEvent: GuideEvent) {
        finish()
    }

    private fun initTabs() {
        // Builds one TabEntity per title, pairing the selected and unselected icons at the same
        // index.
        for (index in 0 until mTabTitles.size) {
            mTabEntities.add(TabEntity(mTabTitles[index], mTabSelectedIcons[index], mTabUnSelectedIcons[index]))
        }
        tl_main_tab.setTabData(mTabEntities)
        tl_main_tab.setOnTabSelectListener(object : OnTabSelectListener {
            // Reselecting the current tab does nothing.
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // 上次标签与当前标签不一致时切回上次标签
        if (mLastTabIndex != mCurrentTabIndex) {
            switchFragment(mLastTabIndex)
        }
    }

    private fun switchFragment(@IntRange(from = 0, to = 2) tabIndex: Int) {
        // One transaction hides every existing fragment and then shows or adds the chosen one.
        val ft = supportFragmentManager.beginTransaction()

        hideFragment(ft)

        when (tabIndex) {
            // 首页
            0 -> {
                // An existing fragment is shown; otherwise a new one is created and added under a
                // fixed tag.
                if (mHomeFragment == null || ft.show(mHomeFragment!!) == null) {
                    mHomeFragment = HomeFragment()
                    ft.add(R.id.fl_main_content, mHomeFragment!!, "HomeFragment")
                }
            }
            // 求职广场
            1 -> {
                if (mSquareFragment == null || ft.show(mSquareFragment!!) == null) {
                    mSquareFragment = SquareFragment()
                    ft.add(R.id.fl_main_content, mSquareFragment!!, "SquareFragment")
                }
            }
            // 我的
            2 -> {
                if (mMineFragment == null || ft.show(mMineFragment!!) == null) {
                    mMineFragment = MeFragment()
                    ft.add(R.id.fl_main_content, mMineFragment!!, "MeFragment")
                }
            }
        }

        mLastTabIndex = mCurrentTabIndex
        mCurrentTabIndex = tabIndex
        mLastTabIndex = mCurrentTabIndex
        // Keeps the tab bar highlight in step when the switch comes from onResume rather than a
        // tap.
        tl_main_tab.currentTab = mCurrentTabIndex
        // commitAllowingStateLoss avoids an exception if this runs after the state is saved; the
        // switch may then not survive a restore.
        ft.commitAllowingStateLoss()
    }


    /**
     * 设置状态栏颜色
     */
    private fun switchStatusBar() {
        // A white bar needs the light mode set below, or white status icons would not be visible
        // on it.
        BarUtils.setStatusBarColor(this, applicationContext.resources.getColor(R.color.color_ffffff))
        //设置是否为白底黑字
        BarUtils.setStatusBarLightMode(this, true)
    }

    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        // The null checks skip fragments that have not been created yet.
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment!!)
        }

        if (mSquareFragment != null) {
            fragmentTransaction.hide(mSquareFragment!!)
        }

        if (mMineFragment != null) {
            fragmentTransaction.hide(mMineFragment!!)
        }
    }

    override fun onBackPressed() {
        // With mLastPressTime at 0, a press at time t gives t − 0 > 2000, so the toast shows and t
        // is stored. A second press at t + 1500 gives 1500 ≤ 2000 and exits. A press at t + 2500
        // shows the toast again.
        if (System.currentTimeMillis() - mLastPressTime > 2000) {
            ToastUtil.showToast(getString(R.string.exist_press_again))
            mLastPressTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
