/*
 * Shows a tabbed news reader with one NewsListFragment per category and a button that opens a
 * rules dialog. initView does all the setup. It styles the bars, sizes the shared recycler pool
 * from the category count, and builds fragments in the map's order. It then binds them to the tab
 * strip and view pager by index. initData does nothing.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.fragment.NewsListFragment
import com.zenledor.android.mm.business.widgets.dialogs.IdiomRuleDialog
import kotlinx.android.synthetic.main.activity_news.*

@Route(path = "/business/NewsActivity")
class NewsActivity : BaseActivity() {

    // Maps each tab title to the numeric id passed along with it to NewsListFragment.getInstance.
    // mapOf keeps insertion order, so tabs appear in this order.
    private val mTitles = mapOf(
        "社会" to 1016,
        "娱乐" to 1001,
        "搞笑" to 1025,
        "时政" to 1021,
        "时尚" to 1009,
        "科技" to 1013,
        "游戏" to 1019,
        "美女" to 1024,
        "体育" to 1002,
        "IT" to 1004,
        "手机" to 1005,
        "财经" to 1006,
        "汽车" to 1007,
        "房产" to 1008,
        "文化" to 1011,
        "军事" to 1012,
        "健康" to 1014,
        "母婴" to 1015,
        "美食" to 1017,
        "家居" to 1018,
        "历史" to 1020,
        "猎奇" to 1026,
        "旅游" to 1027,
        "动物" to 1028,
        "摄影" to 1030,
        "动漫" to 1031,
        "女人" to 1032,
        "生活" to 1033,
        "表演" to 1034,
        "音乐" to 1036,
        "影视周边" to 1037,
        "相声小品" to 1039,
        "舞蹈" to 1040,
        "安全出行" to 1041,
        "大自然" to 1042,
        "其它" to 9999
    )

    override fun getLayoutID(): Int {
        return R.layout.activity_news
    }

    override fun initView() {
        setupBars()
        // The pool is shared by all tab fragments, so view types 6 and 7 are each allowed one
        // cached view per tab (36 here).
        NewsListFragment.NEWS_LIST_RECYCLER_VIEW_POOL.setMaxRecycledViews(6, mTitles.size)
        NewsListFragment.NEWS_LIST_RECYCLER_VIEW_POOL.setMaxRecycledViews(7, mTitles.size)
        val mFragments = ArrayList<Fragment>()
        // associateBy is used only for its iteration side effect and its result is discarded.
        // Walking entries in map order makes mFragments[i] belong to the i-th key.
        mTitles.entries.associateBy({ mFragments.add(NewsListFragment.getInstance(it.key, it.value)) },{it.value})
        // Titles and fragments are matched by position, so both come from the same map iteration
        // order.
        tabLayout.setViewPager(viewPager, mTitles.keys.toTypedArray(), this, mFragments)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {

            }

            override fun onTabReselect(position: Int) {

            }
        })
        tv_rule.setOnClickListener{
            val dialog = IdiomRuleDialog(this).apply { show() }
            // The dialog is shown first and filled with the rules text afterwards.
            dialog.fillData("1.阅读每篇新闻达到规定时长即可获得大量金币。\n" +
                "2.阅读的新闻数量越多，获得的收益成倍增加。\n" +
                "3.用户参与本活动，须遵守活动规则，如若发现作弊，扣除奖励。")
        }
    }

    private fun setupBars() {
        // Sets a white status bar with dark icons and pushes rl_bar down by the status bar height.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(rl_bar)
        BarUtils.setStatusBarLightMode(this, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        // The back view doubles as the page title and closes the activity.
        tv_back.let {
            it.text = "看新闻"
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
            it.setTextColor(resources.getColor(R.color.color_333333))
            it.setOnClickListener {
                finish()
            }
        }
    }

    override fun initData() {}

}
