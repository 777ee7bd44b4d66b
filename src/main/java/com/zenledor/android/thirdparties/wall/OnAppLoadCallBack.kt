package com.zenledor.android.thirdparties.wall

/**
 * 百合新云：积分墙回调
 */
interface OnAppLoadCallBack
