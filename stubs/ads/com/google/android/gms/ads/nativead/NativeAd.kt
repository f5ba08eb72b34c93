// Stand-in for Google Mobile Ads' native ads: an ad with a headline only, and plain views to show it.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.MediaContent

class NativeAd(private val headline: String) {

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }

    abstract class Image {
        abstract fun getDrawable(): Drawable?
    }

    fun getHeadline(): String? = headline
    fun getBody(): String? = null
    fun getAdvertiser(): String? = null
    fun getStarRating(): Double? = null
    fun getIcon(): Image? = null
    fun getMediaContent(): MediaContent? = null
}

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Empty; the SDK's view shows the media.
     */
    fun setMediaContent(mediaContent: MediaContent?) {}
}

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    lateinit var headlineView: View
    lateinit var advertiserView: View
    lateinit var bodyView: View
    lateinit var starRatingView: View
    lateinit var iconView: View
    lateinit var mediaView: MediaView

    /**
     * Empty; the SDK's view registers the ad for impressions and clicks.
     */
    fun setNativeAd(nativeAd: NativeAd) {}
}
