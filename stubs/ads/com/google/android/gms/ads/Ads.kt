// Stand-in for Google Mobile Ads, which no registry here serves: only what DownloadFragment calls.
// It fetches nothing; AdLoader hands its listener one ad with a headline and no other assets.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError

interface MediaContent

abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdClicked() {}
}

class AdLoader(private val listener: NativeAd.OnNativeAdLoadedListener?) {

    fun loadAd(adRequest: AdRequest) {
        listener?.onNativeAdLoaded(NativeAd("Stand-in ad"))
    }

    class Builder(context: Context, adUnitId: String) {
        private var listener: NativeAd.OnNativeAdLoadedListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { this.listener = listener }

        /**
         * Drops the listener, so its callbacks never run, unlike the SDK, whose loader calls it.
         */
        fun withAdListener(adListener: AdListener) = this

        fun build() = AdLoader(listener)
    }
}
