/*
 * Screen for trading the coin balance for the 2, 5 and 10 yuan options. initView attaches both
 * presenters and styles the title bar, then initData shows the shared coin balance, wires the
 * three buttons and enables each one only if the balance covers its cost. A tap goes to
 * CoinExchangePresenter and blocks further taps until exchangeSuccess or exchangeFailed reports
 * back. On success the balance is lowered locally, the buttons are refreshed, a dialog is shown
 * and the user info is fetched again. getUserInfoSuccess then overwrites the shared
 * BusinessConstants fields and reruns initData.
 */
package com.zenledor.android.mm.business.ui.activity

import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SpanUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants.mUser
import com.zenledor.android.mm.business.core.BusinessConstants.sCoinExchangeOption
import com.zenledor.android.mm.business.core.BusinessConstants.sCoinExchangeRatio
import com.zenledor.android.mm.business.core.BusinessConstants.sCurrentBalance
import com.zenledor.android.mm.business.core.BusinessConstants.sCurrentCoinBalance
import com.zenledor.android.mm.business.core.BusinessConstants.sStatus
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.CoinExchangeContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.CoinExchangePresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.widgets.dialogs.ExchangeSuccessDialog

/**
 * @describe 金币兑换界面
 */
@Route(path = "/business/CoinExchangeActivity")
class CoinExchangeActivity : BaseActivity(), CoinExchangeContract.View, UserAccountContract.View {

    /**
     * Created on first use and attached in initView, so the presenter exists before any button can
     * call exchange.
     */
    private val mPresenter: CoinExchangePresenter by lazy { CoinExchangePresenter() }
    /**
     * Set when a request starts and cleared only in exchangeSuccess or exchangeFailed. Until the
     * presenter answers, further taps are ignored.
     */
    private var mExchanging = false

    /*用户信息*/
    private val mAccountPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }

    /*兑换成功弹窗*/
    private var mExchangeSuccessDialog: ExchangeSuccessDialog? = null

    override fun getLayoutID(): Int = R.layout.activity_coin_exchange

    override fun initView() {
        mPresenter.attach(this)
        mAccountPresenter.attach(this)

        setupBars()
    }

    override fun initData() {
        //当前金币余额
        findViewById<TextView>(R.id.tv_balance_coin).text = SpanUtils()
                .append("当前金币：")
                .setFontSize(12, true)
                .append(sCurrentCoinBalance.toString())
                .setFontSize(18, true)
                .setBold()
                .create()

        //兑换
        findViewById<TextView>(R.id.tv_exchange_2).setOnClickListener { exchange(2) }
        // The number passed is the option amount, not a coin count. exchangeSuccess multiplies it
        // by sCoinExchangeRatio to find the coins to deduct.
        findViewById<TextView>(R.id.tv_exchange_5).setOnClickListener { exchange(5) }
        findViewById<TextView>(R.id.tv_exchange_10).setOnClickListener { exchange(10) }

        setupButtonStatus()
    }

    /**
     * Works out the coin cost of each option, then sets each button's label, background and
     * enabled state from sCurrentCoinBalance. The same check also runs after a successful
     * exchange.
     */
    private fun setupButtonStatus() {
        // These defaults are used unless sCoinExchangeOption holds a comma-separated list.
        var needCoin2 = 20000
        var needCoin5 = 50000
        var needCoin10 = 100000

        // A single value with no comma leaves all three defaults in place.
        if (sCoinExchangeOption.contains(",")) {
            // Only the first three entries are used, and toInt throws on any entry that is not a
            // plain integer. For example, "2,5,10" with a ratio of 10000 gives costs of 20000,
            // 50000 and 100000.
            sCoinExchangeOption.split(",").forEachIndexed { index, option ->
                val ratio = sCoinExchangeRatio
                when (index) {
                    0 -> needCoin2 = option.toInt() * ratio
                    1 -> needCoin5 = option.toInt() * ratio
                    2 -> needCoin10 = option.toInt() * ratio
                }
            }
        }

        //2元
        findViewById<TextView>(R.id.tv_exchange_2).run {
            // The check is inclusive, so a balance exactly equal to the cost enables the button.
            text = if (sCurrentCoinBalance >= needCoin2) "立即兑换" else "金币不足"
            background = resources.getDrawable(if (sCurrentCoinBalance >= needCoin2) R.drawable.exchange_bg else R.drawable.exchange_not_bg)
            isEnabled = sCurrentCoinBalance >= needCoin2
        }
        //5元
        findViewById<TextView>(R.id.tv_exchange_5).run {
            text = if (sCurrentCoinBalance >= needCoin5) "立即兑换" else "金币不足"
            background = resources.getDrawable(if (sCurrentCoinBalance >= needCoin5) R.drawable.exchange_bg else R.drawable.exchange_not_bg)
            isEnabled = sCurrentCoinBalance >= needCoin5
        }
        //10元
        findViewById<TextView>(R.id.tv_exchange_10).run {
            text = if (sCurrentCoinBalance >= needCoin10) "立即兑换" else "金币不足"
            background = resources.getDrawable(if (sCurrentCoinBalance >= needCoin10) R.drawable.exchange_bg else R.drawable.exchange_not_bg)
            isEnabled = sCurrentCoinBalance >= needCoin10

        }
    }

    /**
     * Starts at most one exchange request at a time, using the mExchanging guard.
     */
    private fun exchange(ratio: Int) {
        if (!mExchanging) {
            mExchanging = true
            mPresenter.exchange(ratio)
        }
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        // Pushes the title bar down by the status bar height so the white status bar does not
        // cover it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<RelativeLayout>(R.id.ll_title_bar).setBackgroundColor(resources.getColor(R.color.color_ffffff))

        findViewById<TextView>(R.id.tv_back).run {
            text = getString(R.string.coin_exchange)
            setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
            setOnClickListener { finish() }
        }
    }

    /**
     * Clears the guard first so the next tap works. It then deducts ratio × sCoinExchangeRatio
     * from the shared balance (for example, 5 × 10000 = 50000) and redraws the buttons before the
     * server-side refresh arrives.
     */
    override fun exchangeSuccess(ratio: Int) {
        mExchanging = false
        sCurrentCoinBalance -= sCoinExchangeRatio * ratio
        setupButtonStatus()
        /*兑换成功弹窗*/
        showExchangeSuccessDialog()
        // Fetches the authoritative balance again. getUserInfoSuccess will overwrite the locally
        // deducted value.
        mAccountPresenter.getUserInfo()
    }

    /**
     * Keeps a single dialog instance. An existing one is shown again only if it is not already on
     * screen, and a new one is created and cached only the first time.
     */
    private fun showExchangeSuccessDialog() {
        mExchangeSuccessDialog?.run {
            if (!isShowing) {
                show()
            }
            return
        }

        ExchangeSuccessDialog(this)
                .apply {
                    mExchangeSuccessDialog = this
                    show()
                }
    }

    override fun exchangeFailed(msg: String) {
        mExchanging = false
        showToast(msg)
    }

    /**
     * Stores the fetched user in the shared fields. A null user sets the balance to 0.0, the gold
     * to 0 and the status to 0.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        //保存用户信息
        mUser = userInfo
        userInfo.user?.saveUserInfo()

        sCurrentBalance = userInfo.user?.balance ?: 0.0
        sCurrentCoinBalance = userInfo.user?.gold ?: 0
        sStatus = userInfo.user?.status ?: 0

        // Status 3 opens BlackUserActivity. This screen is not finished, and initData below still
        // runs.
        if (sStatus == 3) {
            ARouter.getInstance().build("/business/BlackUserActivity").navigation(this)
        }

        // Rebuilds the balance text and the button states from the fresh values. The click
        // listeners are simply set again.
        initData()
    }

    /**
     * Handles a failed user info fetch. It only shows a toast, so the locally deducted balance
     * stays on screen.
     */
    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * Detaches both presenters so late callbacks no longer reach this destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
        mAccountPresenter.detach()
    }
}
