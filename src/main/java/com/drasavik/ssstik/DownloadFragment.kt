/*
 * Lets the user type or paste a video link, fetches a download link for it through
 * TiktokViewModel, and passes the result to DownloadFile as an .mp4. onCreateView inflates the
 * binding. onViewCreated then builds the progress dialog, attaches the click listeners, starts
 * loading an interstitial ad and a native ad, and registers a notification channel. Both clicks
 * lead into downloadVideo, which shows the interstitial if one is ready, checks the text, and runs
 * the fetch in lifecycleScope behind the progress dialog. The binding is only valid between
 * onCreateView and onDestroyView, so ad callbacks that may arrive later read _binding directly.
 */
package com.drasavik.ssstik

import android.app.Dialog
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.imageview.ShapeableImageView
import com.drasavik.ssstik.databinding.FragmentDownloadBinding
import com.drasavik.ssstik.tasks.DownloadFile
import com.drasavik.ssstik.utils.CustomProgressDialog
import com.drasavik.ssstik.utils.NotificationUtil
import com.drasavik.ssstik.utils.iUtils
import kotlinx.coroutines.launch

class DownloadFragment : Fragment() {

    /**
     * Holds the view binding from onCreateView until onDestroyView and is null at all other times.
     */
    private var _binding: FragmentDownloadBinding? = null

    /**
     * Throws if read outside the view's lifetime, so asynchronous callbacks must check _binding
     * instead.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onViewCreated; showProgress and onDestroyView depend on that having run.
     */
    private lateinit var dialog: Dialog

    private val viewModel: TiktokViewModel by viewModels()

    /**
     * Stays null until the load callback in initAds delivers an ad, and is reset to null if
     * loading fails; downloadVideo skips the ad while it is null.
     */
    private var mInterstitialAd: InterstitialAd? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentDownloadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before the listeners are attached, so no click can reach showProgress while
        // dialog is unset.
        dialog = CustomProgressDialog(requireContext())
        initListeners()
        initAds()
        loadNativeAd()

        // IMPORTANCE_LOW makes notifications on this channel appear without sound.
        NotificationUtil.createNotificationChannel(
            requireActivity(),
            NotificationManager.IMPORTANCE_LOW,
            true,
            getString(R.string.app_name),
            "Tiktok Auto Download"
        )
    }

    private fun initAds() {
        val adRequest: AdRequest = AdRequest.Builder().build()

        // The load is asynchronous and its callback only stores or clears the ad, so a download
        // tapped before the ad arrives goes ahead without one.
        InterstitialAd.load(requireContext(), requireContext().getString(R.string.AdmobInterstitial), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })

    }

    private fun initListeners() {
        binding.btnDownload.setOnClickListener {
            // Looks up the EditText under ll_search at click time, so the current text is the one
            // used.
            downloadVideo(requireView().findViewById<LinearLayout>(R.id.ll_search).findViewById<EditText>(R.id.etURL).text.toString())
        }

        requireView().findViewById<LinearLayout>(R.id.ll_search).findViewById<ShapeableImageView>(R.id.ivLink).setOnClickListener {
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // Uses only the first item of the primary clip.
            val clipURL = clipboard.primaryClip?.getItemAt(0)?.text.toString()

            requireView().findViewById<EditText>(R.id.etURL)
                .setText(Editable.Factory.getInstance().newEditable(clipURL))

            downloadVideo(clipURL)
        }
    }

    private fun downloadVideo(url: String) {
        // Runs on every call, before the URL check, so the ad can appear even for rejected input;
        // if no ad is loaded, only a debug log line is written.
        mInterstitialAd?.show(requireActivity()) ?: run {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
        // Returns early with a toast when the text is empty or iUtils.checkURL returns true; a
        // coroutine starts only in the other case.
        if (url == "" || iUtils.checkURL(url)) {
            iUtils.ShowToast(requireContext(), "Please Enter a valid URL")
        } else lifecycleScope.launch {
            showProgress(true)
            viewModel.getDownloadLink(url)
                .onSuccess {
                    // The current time in milliseconds becomes the base file name, and ".mp4" is
                    // added as the extension.
                    DownloadFile.Downloading(requireContext(), it!!, System.currentTimeMillis().toString(), ".mp4")
                    showProgress(false)
                }
                .onError {
                    showProgress(false)
                    toast(requireContext(), it.message ?: "Something went wrong!")
                }
        }
    }

    /**
     * The isShowing checks make repeated calls harmless. hide keeps the dialog so it can be shown
     * again; it is only dismissed in onDestroyView.
     */
    fun showProgress(status: Boolean = true) {
        if (status) {
            if (!dialog.isShowing) dialog.show()
        } else {
            if (dialog.isShowing) dialog.hide()
        }
    }

    private fun loadNativeAd() {
        val builder: AdLoader.Builder = AdLoader.Builder(
            requireContext(),
            requireContext().getString(R.string.AdmobNativeAd)
        )

        builder.forNativeAd(NativeAd.OnNativeAdLoadedListener { unifiedNativeAd ->
            // An ad that arrives after onDestroyView has no container left to show it in.
            val frameLayout: FrameLayout = _binding?.adContainer ?: return@OnNativeAdLoadedListener
            // Any exception while inflating or filling the ad view is ignored, so the container
            // keeps its previous content.
            try {
                val adView = layoutInflater
                    .inflate(R.layout.ad_unified, null) as NativeAdView
                populateNativeAd(unifiedNativeAd, adView)
                // Clearing the container first means a later ad replaces the current one instead
                // of stacking below it.
                frameLayout.removeAllViews()
                frameLayout.addView(adView)
            } catch (e: Exception) {
            }
        })

        // Both callbacks are empty, so a failed load leaves the container unchanged.
        val adLoader: AdLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {}
            override fun onAdClicked() {}
        }).build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Each asset view must be registered on the NativeAdView before setNativeAd is called. Missing
     * optional assets are set to INVISIBLE rather than GONE, so they still take up layout space.
     */
    private fun populateNativeAd(nativeAd: NativeAd, adView: NativeAdView) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        // Because of the safe call, a layout without ad_media skips setting media content.
        adView.mediaView?.setMediaContent(nativeAd.getMediaContent())

        (adView.headlineView as TextView).text = nativeAd.getHeadline()

        if (nativeAd.getBody() == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            (adView.bodyView as TextView).text = nativeAd.getBody()
            adView.bodyView.visibility = View.VISIBLE
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.getAdvertiser()
            adView.advertiserView.visibility = View.VISIBLE
        }

        if (nativeAd.getStarRating() == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.getStarRating()!!.
                    toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.getIcon() == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.getIcon()!!
                    .getDrawable()
            )
            adView.iconView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy; a native ad that loads later sees null
        // and returns early.
        _binding = null
        // Unlike hide in showProgress, dismiss removes the dialog's window along with the
        // destroyed view.
        dialog.dismiss()
    }
}
