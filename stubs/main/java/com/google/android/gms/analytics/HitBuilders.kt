// Stand-in for the Google Analytics v4 hit builders (see GoogleAnalytics.java): only the builders
// and members the app calls.
package com.google.android.gms.analytics

class HitBuilders {
    class EventBuilder {
        private val hit = linkedMapOf("type" to "event")
        fun setCategory(category: String?) = apply { put("category", category) }
        fun setAction(action: String?) = apply { put("action", action) }
        fun setLabel(label: String?) = apply { put("label", label) }
        fun setValue(value: Long) = apply { put("value", value.toString()) }
        fun build(): Map<String, String> = HashMap(hit)
        private fun put(key: String, value: String?) {
            if (value != null) hit[key] = value
        }
    }

    class ScreenViewBuilder {
        fun build(): Map<String, String> = hashMapOf("type" to "screenview")
    }
}
