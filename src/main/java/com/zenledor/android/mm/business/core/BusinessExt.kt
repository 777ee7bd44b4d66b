package com.zenledor.android.mm.business.core

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog

/** Shows [msg] as a toast. */
fun showToast(context: Context, msg: String) = ToastUtil.showToast(msg)

fun showToast(fragment: Fragment, msg: String) = ToastUtil.showToast(msg)

@JvmName("showToastOn")
fun Context.showToast(msg: String) = ToastUtil.showToast(msg)

@JvmName("showToastOn")
fun Fragment.showToast(msg: String) = ToastUtil.showToast(msg)

/** Shows a loading dialog over [context] and returns it, to be closed with hideLoading. */
fun showLoading(context: Context): LoadingDialog = LoadingDialog.show(context)

fun showLoading(fragment: Fragment): LoadingDialog = LoadingDialog.show(fragment.requireContext())

@JvmName("showLoadingOn")
fun Context.showLoading(): LoadingDialog = LoadingDialog.show(this)

@JvmName("showLoadingOn")
fun Fragment.showLoading(): LoadingDialog = LoadingDialog.show(requireContext())

/** Closes [dialog] if it is showing. */
fun hideLoading(dialog: LoadingDialog?) {
    if (dialog?.isShowing == true) dialog.dismiss()
}

@JvmName("hideLoadingDialog")
fun LoadingDialog?.hideLoading() = hideLoading(this)

/** True only while [activity] is the resumed, top activity. */
fun isForeground(activity: Activity): Boolean =
    ActivityUtils.isActivityAlive(activity) && ActivityUtils.getTopActivity() == activity && activity.hasWindowFocus()
