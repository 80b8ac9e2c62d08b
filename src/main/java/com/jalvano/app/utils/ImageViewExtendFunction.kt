/*
 * Adds Kotlin extension functions on ImageView that start a Glide load from a URL, file, resource
 * id or bitmap into the same view. The variants differ only in what is chained before into: a
 * circular crop, fit-center, a center crop with rounded corners, or a plain center crop. Some URL
 * variants cache every image form on disk and show a loading drawable both while waiting and on
 * failure.
 */
package com.jalvano.app.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalvano.app.R
import java.io.File

fun ImageView.loadCircle(url: String?) {
    // circleCrop runs after centerCrop, and a failed load shows the launcher icon.
    Glide.with(this).load(url)
        .centerCrop()
        .circleCrop()
        .error(R.mipmap.ic_launcher)
        .into(this)
}

fun ImageView.loadCircle(file: File) {
    Glide.with(this).load(file)
        .centerCrop()
        .circleCrop()
        .into(this)
}

fun ImageView.loadCircle(resId: Int) {
    Glide.with(this).load(resId)
        .centerCrop()
        .circleCrop()
        .into(this)
}

fun ImageView.loadFixCenter(url: String?) {
    // DiskCacheStrategy.ALL stores both the source and the transformed image. dontAnimate removes
    // the crossfade, so the loading drawable is swapped without a transition.
    Glide.with(this)
        .load(url)
        .fitCenter()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .fitCenter()
        .placeholder(R.drawable.loading)
        .error(R.drawable.loading)
        .into(this)
}

fun ImageView.loadRoundRectangle(url: String?, cornerRadius: Int) {
    // Crops to the view first, then rounds the result. cornerRadius is the corner radius in pixels.
    val options = RequestOptions().transform(
        CenterCrop(),
        RoundedCorners(cornerRadius)
    )
    Glide.with(this)
        .load(url)
        .apply(options)
        .into(this)
}

fun ImageView.load(url:String?){
    // Uses the same caching and loading drawable as loadFixCenter, but fills the view with a
    // center crop.
    Glide.with(this).load(url)
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .placeholder(R.drawable.loading)
        .error(R.drawable.loading)
        .into(this)
}

fun ImageView.load(resId: Int) {
    // Resource loads use Glide defaults, with no transformation or placeholder.
    Glide.with(this).load(resId).into(this)
}

fun ImageView.load(file: File) {
    Glide.with(this).load(file).centerCrop().into(this)
}

fun ImageView.load(bitmap: Bitmap) {
    Glide.with(this).load(bitmap).centerCrop().into(this)
}
