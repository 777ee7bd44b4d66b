package com.zenledor.android.common.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the attached view and the requests in flight; detach() cancels them.
 */
abstract class BasePresenter<V> {

    protected var mRootView: V? = null

    private val mDisposables = CompositeDisposable()

    @get:JvmName("viewAttached")
    val isViewAttached: Boolean
        get() = mRootView != null

    @JvmName("isViewAttached")
    fun isViewAttached(): Boolean = mRootView != null

    @Suppress("UNCHECKED_CAST")
    open fun attach(view: IBaseView) {
        mRootView = view as V
    }

    open fun detach() {
        mRootView = null
        mDisposables.clear()
    }

    /** Throws when no view is attached, so no request starts for a gone view. */
    protected fun checkViewAttach() {
        if (mRootView == null) throw IllegalStateException("Please call attach(view) before requesting data")
    }

    protected fun addDisposable(d: Disposable) {
        mDisposables.add(d)
    }
}
