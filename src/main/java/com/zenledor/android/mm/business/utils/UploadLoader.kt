/*
 * Implements the image picker's loader for local files. Thumbnails and previews both load the path
 * with Glide into the given view, and clearing the memory cache does nothing.
 */
package com.zenledor.android.mm.business.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lcw.library.imagepicker.utils.ImageLoader

/** Loads the picker's local pictures with Glide. */
class UploadLoader : ImageLoader {

    override fun loadImage(imageView: ImageView, imagePath: String) {
        Glide.with(imageView).load(imagePath).into(imageView)
    }

    override fun loadPreImage(imageView: ImageView, imagePath: String) {
        Glide.with(imageView).load(imagePath).into(imageView)
    }

    override fun clearMemoryCache() {
    }
}
