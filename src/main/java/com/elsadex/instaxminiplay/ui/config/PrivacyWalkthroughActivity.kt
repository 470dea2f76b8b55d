/*
 * Runs a one-time consent walkthrough of up to four pages: terms of use, region choice,
 * log-collection notice and privacy policy. Each show method first checks its Preferences flag
 * and, if the page is no longer needed, passes straight to the next page. Every chain ends in
 * getStartAction, which stores the analytics choice and opens the next activity. The proceed
 * button dispatches on currentWalkthroughPage, so the show methods must update that field before
 * the next click. The companion holds an app-update flag shared across instances, and start sets
 * it.
 */
package com.elsadex.instaxminiplay.ui.config

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.elsadex.instaxminiplay.BuildConfig
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics.fa.WeldevikGA4
import com.elsadex.instaxminiplay.analytics.posthog.WeldevikPostHogAnalytics
import com.elsadex.instaxminiplay.databinding.ActivityPrivacyWalkthroughBinding
import com.elsadex.instaxminiplay.ui.BaseActivity
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.AppRegion
import com.elsadex.instaxminiplay.util.DelayLogger
import com.elsadex.instaxminiplay.util.Flavor
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.JsonUtil
import com.elsadex.instaxminiplay.util.Preferences
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.gone
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.show

class PrivacyWalkthroughActivity : BaseActivity() {

    companion object {
        /**
         * Set by start and read by getStartAction; because it lives in the companion, it keeps the
         * last value passed to start.
         */
        private var isAppUpdate = false
        /**
         * Key of the intent extra; its value must be a WalkthroughPage constant name, or valueOf
         * in onCreate throws IllegalArgumentException.
         */
        private var CURRENT_PAGE = "current_page"
        private var isChineseBuild = BuildConfig.FLAVOR == Flavor.CHINA.value

        /**
         * Opens the walkthrough at the given page, which defaults to terms of use.
         */
        fun start(
            context: Context,
            isAppUpdate: Boolean,
            walkthroughPage: String = WalkthroughPage.TERMS_OF_USE.name
        ) {
            val intent = Intent(context, PrivacyWalkthroughActivity::class.java)
            intent.putExtra(CURRENT_PAGE, walkthroughPage)
            context.startActivity(intent)
            this.isAppUpdate = isAppUpdate
        }
    }

    private lateinit var binding: ActivityPrivacyWalkthroughBinding
    private lateinit var currentWalkthroughPage: WalkthroughPage
    private var previousWalkthroughPage: WalkthroughPage = WalkthroughPage.TERMS_OF_USE
    private var region: AppRegion = AppRegion.EU
    // The walkthrough flags are kept by Preferences (the same file as AppPreferences).
    private val prefs by lazy { Preferences(this) }

    /**
     * Plays a fade and a slide-in at the same time; with the default 200 the fade lasts 400 ms and
     * the 200 px slide from the right lasts 200 ms.
     */
    private fun fadeIn(view: View, duration: Long = 200) {
        val fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            this.duration = 2 * duration
        }
        val slideAnimator = ObjectAnimator.ofFloat(view, "translationX", 200f, 0f).apply {
            this.duration = duration
        }
        fadeAnimator.start()
        slideAnimator.start()
    }

    /**
     * Records the analytics choice, then leaves the walkthrough. App updates go back to the main
     * screen; otherwise the flavor chooses connection guidance or password setup. Every path
     * finishes this activity.
     */
    private fun getStartAction(isLogEnabled: Boolean = false) {
        this.preferences.setAnalyticsEnabled(isLogEnabled)
        prefs.isLogStart = false
        WeldevikAnalytics.shared.configureAnalytics(isLogEnabled, this)
        WeldevikAnalytics.shared.enableAnalytics(isLogEnabled, this)
        // Uses the stored region; in the Chinese build it is overwritten with CN below, so region
        // logging is set again there.
        WeldevikPostHogAnalytics.shared.setRegionLogging(prefs.currentAppRegion)
        if (isAppUpdate) {
            MainActivity.start(this, false)
            finish()
            return
        }
        if (!isChineseBuild) {
            this.preferences.setFirstRun(false)
            ConnectionGuidanceActivity.start(this)
        } else {
            prefs.currentAppRegion = AppRegion.CN
            WeldevikPostHogAnalytics.shared.setRegionLogging(AppRegion.CN)
            WeldevikGA4.shared.setUserProperty()
            SetPasswordActivity.start(this)
        }
        finish()
    }

    private fun handleWalkthroughChanges() {
        // The region listener re-enables the proceed button, which showRegionSelection greys out,
        // so the region is normally picked before REGION_SELECTION saves it.
        binding.regionGroup.setOnCheckedChangeListener { _, checkedId ->
            binding.proceedBtn.isEnabled = true
            binding.proceedBtn.alpha = 1f
            when (checkedId) {
                R.id.europe_select -> this.region = AppRegion.EU

                R.id.usa_select -> this.region = AppRegion.US

                R.id.other_select -> this.region = AppRegion.OTHER
            }
        }
        binding.proceedBtn.setOnClickListener {
            // Each case clears the flag for the page just accepted, so a later launch skips it.
            when (currentWalkthroughPage) {
                WalkthroughPage.TERMS_OF_USE -> {
                    prefs.showNewTermsOfUse = false
                    prefs.currentTermsOfUSeVersion = 0
                    if (isChineseBuild)
                        showPrivacyPolicy()
                    else
                        showRegionSelection()
                }

                WalkthroughPage.REGION_SELECTION -> {
                    prefs.showRegionSelection = false
                    prefs.currentAppRegion = region
                    // Regions OTHER and CN never see the log-collection notice; their flag is
                    // cleared here so later skip chains also pass over it.
                    if (prefs.currentAppRegion == AppRegion.OTHER ||
                        prefs.currentAppRegion == AppRegion.CN
                    ) {
                        prefs.showLogCollection = false
                        showPrivacyPolicy()
                    } else
                        showLogCollectionDescription()
                }
                WalkthroughPage.LOG_COLLECTION_DESCRIPTION -> {
                    prefs.showLogCollection = false
                    showPrivacyPolicy()
                }
                // Accepting the policy turns analytics on and marks the walkthrough as complete.
                WalkthroughPage.PRIVACY_POLICY -> {
                    prefs.currentPrivacyPolicyVersion = 1
                    prefs.showPrivacyScreen = false
                    prefs.isWalkThroughCompleted = true
                    getStartAction(isLogEnabled = true)
                    // processLog
                    Handler().postDelayed({
                        val logList = JsonUtil.getSavedLog()
                        DelayLogger().executeDelayLogging(logList)
                        JsonUtil.deleteLogFile()
                    }, 5000)
                }

                else -> {}
            }
        }
        // Declining stores the policy version but leaves showPrivacyScreen and
        // isWalkThroughCompleted unchanged, and starts with analytics off.
        binding.disagreeBtn.setOnClickListener {
            prefs.currentPrivacyPolicyVersion = 1
            getStartAction(isLogEnabled = false)
        }
    }

    private fun hideViews(vararg views: View) {
        views.forEach { it.visibility = View.GONE }
    }

    private fun onBackPressListener() {
        // Back closes this activity and those below it in the task, so the walkthrough cannot be
        // skipped by going back.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishAffinity()
            }

        })
    }

    private fun setButtonText(text: String) {
        binding.proceedBtn.text = text
    }

    private fun setDescription(text: String) {
        binding.termScroll.show()
        binding.webView.gone()
        binding.termsOfUse.text = text
    }

    /**
     * Only these two pages can start the walkthrough. Any other start page leaves the layout as
     * inflated, while proceed still dispatches on that page.
     */
    private fun setScreen() {
        when (currentWalkthroughPage) {
            WalkthroughPage.TERMS_OF_USE -> showTermsOfUse()
            WalkthroughPage.REGION_SELECTION -> showRegionSelection()
            else -> {}
        }
    }

    private fun setTitle(text: String) {
        binding.walkthroughTitle.text = text
    }

    /**
     * The default page is read before currentWalkthroughPage is overwritten, so
     * previousWalkthroughPage gets the page shown before this one.
     */
    private fun showLogCollectionDescription(page: WalkthroughPage = currentWalkthroughPage) {
        // Skip step: with the notice no longer needed, control moves on to the privacy policy.
        if (!prefs.showLogCollection) {
            showPrivacyPolicy()
            return
        }
        currentWalkthroughPage = WalkthroughPage.LOG_COLLECTION_DESCRIPTION
        previousWalkthroughPage = page
        val title = getString(R.string.wt_log_collect_title)
        setTitle(title)
        val description = getString(R.string.wt_log_collect_description)
        setDescription(description)
        val allowLogCollection = getString(R.string.next_button)
        setButtonText(allowLogCollection)
        hideViews(
            binding.regionSwitchDescription,
            binding.regionGroup,
            binding.disagreeBtn,
            binding.webView
        )
        showViews(binding.termScroll)
        fadeIn(binding.termScroll)
    }

    private fun showPrivacyPolicy(page: WalkthroughPage = currentWalkthroughPage) {
        // Skip step: when privacy is no longer required, setup finishes using the stored analytics
        // choice. This is where every skip chain ends.
        if (!prefs.showPrivacyScreen) {
            // This is the end of every skip chain. If the privacy screen is no longer needed, the
            // policy was accepted earlier, so setup finishes with the analytics choice already stored.
            getStartAction(isLogEnabled = this.preferences.isAnalyticsEnabled())
            return
        }
        currentWalkthroughPage = WalkthroughPage.PRIVACY_POLICY
        previousWalkthroughPage = page
        val title = getString(R.string.wt_privacy_policy_title)
        setTitle(title)
        binding.termScroll.gone()
        binding.webView.show()
        val allow = getString(R.string.wt_privacy_policy_allow)
        setButtonText(allow)

        // Users outside EU and US, and users of the Chinese build, see an "agree" button and no
        // disagree option. EU and US users see "allow" plus a disagree button.
        if (isChineseBuild || prefs.currentAppRegion == AppRegion.OTHER
            || prefs.currentAppRegion == AppRegion.CN
        ) {
            showViews(binding.webView)
            val agree = getString(R.string.wt_privacy_policy_agree)
            setButtonText(agree)
            hideViews(binding.disagreeBtn)
        } else {
            showViews(binding.webView, binding.disagreeBtn)
        }
        hideViews(binding.regionGroup, binding.regionSwitchDescription)
        // The helper chooses a page under this asset folder and passes its URL back to be loaded.
        Helper.loadWebViewForCorrespondingPages(
            this, "file:///android_asset/privacy_policy/"
        ) { url ->
            binding.webView.loadUrl(url)
        }
        fadeIn(binding.webView)
    }

    private fun showRegionSelection(page: WalkthroughPage = currentWalkthroughPage) {
        // Skip step: with the region already chosen, the log-collection check runs next. That
        // check may skip onward to the privacy policy.
        if (!prefs.showRegionSelection) {
            showLogCollectionDescription()
            return
        }
        currentWalkthroughPage = WalkthroughPage.REGION_SELECTION
        previousWalkthroughPage = page
        // Stays disabled until the region listener reports a check.
        binding.proceedBtn.isEnabled = false
        binding.proceedBtn.alpha = 0.3f
        hideViews(binding.webView, binding.termScroll, binding.disagreeBtn)
        showViews(binding.regionSwitchDescription, binding.regionGroup)
        binding.regionSwitchDescription.text = getString(R.string.user_area_setting_title_description)
        val title = getString(R.string.region_selection_title)
        setTitle(title)
        val nextButton = getString(R.string.next_button)
        setButtonText(nextButton)
        fadeIn(binding.regionGroup)
        fadeIn(binding.regionSwitchDescription)
    }

    private fun showTermsOfUse(page: WalkthroughPage = currentWalkthroughPage) {
        // Skip step: the Chinese build has no region or log pages, so it goes straight to the
        // privacy policy. Other builds go to region selection.
        if (!prefs.showNewTermsOfUse) {
            if (isChineseBuild)
                showPrivacyPolicy()
            else
                showRegionSelection()
            return
        }
        currentWalkthroughPage = WalkthroughPage.TERMS_OF_USE
        previousWalkthroughPage = page
        val title = getString(R.string.terms_of_service_title)
        setTitle(title)
        val allowUseOfService = getString(R.string.wt_terms_of_service_allow)
        setButtonText(allowUseOfService)
        binding.termScroll.gone()
        binding.webView.show()
        hideViews(
            binding.regionGroup,
            binding.disagreeBtn,
            binding.termScroll
        )

        showViews(binding.webView)
        Helper.loadWebViewForCorrespondingPages(
            this, "file:///android_asset/terms_of_use/"
        ) { url ->
            binding.webView.loadUrl(url)
        }
        fadeIn(binding.webView)
    }

    private fun showViews(vararg views: View) {
        views.forEach { it.visibility = View.VISIBLE }
    }

    /**
     * The listeners are attached before setScreen, so the buttons work on the first page shown. A
     * missing extra starts at terms of use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyWalkthroughBinding.inflate(layoutInflater)
        setContentView(binding.root)
        onBackPressListener()
        handleWalkthroughChanges()
        val page = intent.getStringExtra(CURRENT_PAGE)
        this.currentWalkthroughPage = WalkthroughPage.valueOf(page ?: WalkthroughPage.TERMS_OF_USE.name)
        setScreen()
    }
}
