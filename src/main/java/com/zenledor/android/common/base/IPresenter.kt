package com.zenledor.android.common.base

/**
 * What every MVP presenter of a view of type [V] is.
 */
interface IPresenter<V>
