package com.elsadex.instaxminiplay

import android.app.Application
import app.bluetooth.BluetoothConnectionService
import app.protocol.log.Log2
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.ConnectMode
import com.elsadex.instaxminiplay.analytics.Tracker
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.database.DatabaseHandler
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.util.IntelligentFilterFileUtils
import com.elsadex.instaxminiplay.util.Preferences

open class WeldevikApplication: Application() {

    companion object {
        /**
         * Assigned in onCreate; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var btcService:  BluetoothConnectionService
        var enabled = false
        var connectedDevice: Pair<String, String>? = null
        var frameCount = 0
        var title: String? = null
        var batteryLevel = 0
        // The shared state is read as WeldevikApplication.instance and WeldevikApplication.state too.
        val instance get() = this
        val state get() = this
        /** How the current device connection was made, as analytics reports it. */
        var currentConnectionMode = ConnectMode.AUTO
        lateinit var dbContext: DatabaseHandler
    }

    override fun onCreate() {
        super.onCreate()
        // Created first so that the service exists before any activity or tracker can reach it.
        btcService = BluetoothConnectionService(this, true)
        // Opened here so the file gets the full schema at version 11 before DatabaseHelper opens it.
        dbContext = DatabaseHandler(this).apply { writableDatabase }
        // The dialogs and analytics read the shared preferences from the first screen on.
        DialogHelper.preferences = Preferences(this)
        Tracker.init(this)
        // The analytics facade starts with the stored choice (the settings switch changes it
        // later); it also sets up AppEventHandler before any error path logs through it.
        WeldevikAnalytics.shared.configureAnalytics(DialogHelper.preferences.isAnalyticsEnabled, this)
        AnalyticsTracker.init(this)
        // The auto filter (applyI2Filter) reads its data folder, extracted afresh from the data.zip asset.
        IntelligentFilterFileUtils.unZipData(this)
    }

    override fun onTerminate() {
        Log2.info("onTerminate")
        super.onTerminate()
    }

}
