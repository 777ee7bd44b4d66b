package com.zenledor.android.common.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.greenrobot.eventbus.EventBus

/**
 * Inflates getLayoutID(); once the view exists runs initView() and initData(), and registers
 * with EventBus while the view lives when useEventBus() says so.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutID(): Int

    abstract fun initView()

    abstract fun initData()

    open fun useEventBus(): Boolean = false

    /** The fragment's view, which must exist (support 28's Fragment lacks it). */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutID(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        initView()
        initData()
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
