package com.zenledor.android.common.base

/**
 * What every MVP view is: presenters are attached to one.
 */
interface IBaseView
