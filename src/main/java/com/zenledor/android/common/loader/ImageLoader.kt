/*
 * Wraps Glide to load a URL into an ImageView with a cross-fade, returning early on an empty URL.
 * The overloads differ in three ways: the lifecycle owner (the app context from CommonApp, or a
 * given Activity or Fragment), whether a placeholder or an error drawable is set, and whether
 * GlideRoundTransform is applied with the given radius. No state is kept between calls.
 */
package com.zenledor.android.common.loader

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zenledor.android.common.R
import com.zenledor.android.common.core.CommonApp

object ImageLoader {

    fun loadImage(url: String, imageView: ImageView) {
        // Returning here means no request is started, so the view keeps whatever it already shows
        // instead of getting the error drawable.
        if (url.isEmpty()) return
        // With the application context, the request is not bound to any screen's lifecycle, so
        // Glide does not pause or clear it when an Activity or Fragment stops.
        Glide.with(CommonApp.context).load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(R.drawable.place_holder)
            .into(imageView)
    }


    /**
     * 设置圆角头像
     */
    fun loadRoundImage(url: String, imageView: ImageView, round: Int) {
        if (url.isEmpty()) return
        Glide.with(CommonApp.context)
            .load(url)
            .transform(GlideRoundTransform(round))
            .error(R.drawable.place_holder)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * Same request as the overload above, but the caller chooses the drawable shown when loading
     * fails.
     */
    fun loadRoundImage(url: String, imageView: ImageView, round: Int, @DrawableRes errorId: Int) {
        if (url.isEmpty()) return
        Glide.with(CommonApp.context)
            .load(url)
            .transform(GlideRoundTransform(round))
            .error(errorId)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * 设置圆角头像
     */
    fun loadRoundImageNoPh(url: String, imageView: ImageView, round: Int) {
        // Neither a placeholder nor an error drawable is set, so only the transform and cross-fade
        // apply.
        if (url.isEmpty()) return
        Glide.with(CommonApp.context)
            .load(url)
            .transform(GlideRoundTransform(round))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * The placeholder shows while loading, but no error drawable is set, unlike the two-argument
     * overload.
     */
    fun loadImage(url: String, imageView: ImageView, placeholder: Int) {
        if (url.isEmpty()) return
        Glide.with(CommonApp.context)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(placeholder)
            .into(imageView)
    }

    fun loadImage(activity: Activity, url: String, imageView: ImageView) {
        if (url.isEmpty()) return
        // Binding to the Activity lets Glide pause and clear this request with that Activity's
        // lifecycle.
        Glide.with(activity)
            .load(url)
            .placeholder(R.drawable.place_holder)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    fun loadImage(activity: Activity, url: String, imageView: ImageView, placeholder: Int) {
        if (url.isEmpty()) return
        Glide.with(activity)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(placeholder)
            .into(imageView)
    }

    fun loadImage(fragment: Fragment, url: String, imageView: ImageView) {
        if (url.isEmpty()) return
        // Uses the support-library Fragment, so the request follows that Fragment's lifecycle.
        Glide.with(fragment)
            .load(url)
            .placeholder(R.drawable.place_holder)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    fun loadImage(fragment: Fragment, url: String, imageView: ImageView, placeholder: Int) {
        if (url.isEmpty()) return
        Glide.with(fragment)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(placeholder)
            .into(imageView)
    }

    /**
     * 内容描述: Glide设置占位图，并且圆角，这里这么做，是因为占位图太小，
     *          占位符可能达不到想要的效果，所以用个大图，进行圆角后，给占位使用
     */
    private fun transformPlaceHolder(
        placeholder: Int,
        radius: Int
    ): RequestBuilder<Drawable> {
        // Returns the builder without calling into(), so the caller decides where the rounded
        // resource goes.
        return Glide.with(CommonApp.context).load(placeholder)
            // 设置圆角
            .transform(GlideRoundTransform(radius))
    }
}
