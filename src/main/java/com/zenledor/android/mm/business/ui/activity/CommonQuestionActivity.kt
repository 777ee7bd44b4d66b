/*
 * Frequently asked questions screen built as an expandable list. initView styles the title bar and
 * connects the RecyclerView to the adapter, and initData attaches the presenter and requests the
 * questions. On success the questions are ordered by their sort field, and each becomes a title
 * entry holding its answer as a single sub-item, which replaces the adapter's data. On failure
 * only a toast is shown.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.contract.CommonQuestionContract
import com.zenledor.android.mm.business.mvp.model.bean.CommonQuestion
import com.zenledor.android.mm.business.mvp.model.bean.QuestionContent
import com.zenledor.android.mm.business.mvp.model.bean.QuestionTitle
import com.zenledor.android.mm.business.mvp.presenter.CommonQuestionPresenter
import com.zenledor.android.mm.business.ui.adapter.CommonQuestionAdapter

/**
 * @describe 常见问题界面
 */
@Route(path = "/business/CommonQuestionActivity")
class CommonQuestionActivity : BaseActivity(), CommonQuestionContract.View {

    private val mPresenter: CommonQuestionPresenter by lazy { CommonQuestionPresenter() }
    private val mAdapter: CommonQuestionAdapter by lazy { CommonQuestionAdapter() }

    override fun getLayoutID(): Int = R.layout.activity_common_question

    override fun initView() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ad734d))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<TextView>(R.id.tv_back).run {
            text = getString(R.string.common_questions)
            setOnClickListener { finish() }
        }
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }
    }

    override fun initData() {
        // Attaching before the request ensures the presenter has a view to deliver its result to.
        mPresenter.attach(this)
        mPresenter.getCommonQuestionList()
    }

    override fun getCommonQuestionListSuccess(data: List<CommonQuestion>) {
        // The sort is ascending and stable. Sort values 3, 1, 2 come out as 1, 2, 3, and items
        // with equal values keep the server's order.
        val sortedData = data.sortedBy { it.sort }
        val templateList = mutableListOf<MultiItemEntity>()
        // Each question produces exactly one title with one content child, so expanding a title
        // reveals its answer.
        sortedData.forEachIndexed { _, question ->
            templateList += QuestionTitle(question.title)
                    .apply { addSubItem(QuestionContent(question.content)) }
        }
        // Replaces any earlier list rather than appending to it.
        mAdapter.setNewData(templateList)
    }

    override fun getCommonQuestionListFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
    }
}
