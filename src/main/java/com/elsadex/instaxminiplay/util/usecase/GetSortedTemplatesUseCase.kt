package com.elsadex.instaxminiplay.util.usecase

import android.content.Context
import android.util.Log
import com.elsadex.instaxminiplay.model.FrameModel
import com.google.firebase.FirebaseException
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This use case will sort template from frame_resource.json file with the sort order of `template_display_order` key in Firebase remote config.
 * The sort order is stored in remote config as a JSON string and depends on the country of the default locale.
 * The templates from assets are a JSONArray.
 *
 * @constructor
 *
 * @param context current activity or service
 */
class GetSortedTemplatesUseCase(private val context: Context) {
    /**
     * The [FirebaseRemoteConfig] instance to get template sort order from.
     *
     * @see getSortOrder
     */
    private var remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * get the template sort order from the [FirebaseRemoteConfig] instance.value is a value with string like "{"DEFAULT":["BIGBLUEDUCK","DUCKTART","FROGGUMMIEBEAR"]}"
     * ``DEFAULT`` is the default template sort order, used when the current country has no entry of its own.
     * this method will try parsing the value of `template_display_order` from remote config with the specific parse order.
     * - First, get current locale country from [Locale.getDefault]
     * - Second, get string from Remote Config
     * - Then parse string to [JSONObject]
     * - Finally, we will parsing specific sort order from JSON above. If country has specific sort order, then we will return this list of sorted template order as the specific sort order. otherwise, we will return the default sort order.
     *
     * Firebase exceptions are logged and null is returned.
     *
     * @return list of sort order with template identifier. If there is no sort order, it will return null.
     *
     * @see FirebaseRemoteConfigException
     * @see FirebaseException
     * @see Locale
     * @see JSONObject
     */
    private fun getSortOrder(): List<String>? {
        try {
            val currentUserLocaleCountryCode = Locale.getDefault().country
            remoteConfig.getString(TEMPLATE_DISPLAY_ORDER).let {
                // An empty remote value gives null, so templates keep their file order.
                if (it.isNotEmpty()) {
                    val jsonSortOrder = JSONObject(it)
                    // Malformed JSON, or a missing DEFAULT array when the country has no entry,
                    // throws JSONException. Only the Firebase exceptions are caught here, so that
                    // error leaves invoke().
                    val jsonListOrderTemplate: JSONArray = if (jsonSortOrder.has(currentUserLocaleCountryCode)) jsonSortOrder.getJSONArray(currentUserLocaleCountryCode) else jsonSortOrder.getJSONArray(DEFAULT_LABEL) // default
                    val listOrderTemplate = mutableListOf<String>()
                    for (i in 0 until jsonListOrderTemplate.length()) {
                        jsonListOrderTemplate.getString(i)?.let { order ->
                            listOrderTemplate.add(order)
                        }
                    }
                    // An empty order list is treated like no order at all.
                    return if (listOrderTemplate.isNotEmpty()) listOrderTemplate else null
                }
            }
        } catch (e: FirebaseRemoteConfigException) {
            Log.e(TAG, e.stackTraceToString())
        } catch (e: FirebaseException) {
            Log.e(TAG, e.stackTraceToString())
        }
        return null
    }

    /**
     * Get templates from `frame_resource.json`. The templates will be JSONArray. this method will parsing them into [FrameModel]
     *
     * @return list of [FrameModel],
     *
     * @see FileNotFoundException
     * @see JSONException
     */
    @Throws(IOException::class)
    private fun getTemplates(): List<FrameModel> {
        val frames = mutableListOf<FrameModel>()

        try {
            // A missing asset or unparsable array is logged and gives an empty list. A bad item
            // mid-array keeps the frames parsed before it.
            context.assets.open("frame_resource.json").bufferedReader().use {
                val rawString: String = it.readText()
                val jsonArray = JSONArray(rawString)
                for (i in 0 until jsonArray.length()) {
                    val json = jsonArray.getJSONObject(i)
                    // The id is the index in the file, so ids follow file order, not display
                    // order.
                    frames.add(prepareFrameByJson(i, json))
                }
            }
        } catch (e: FileNotFoundException) {
            Log.e(TAG, e.stackTraceToString())
        } catch (e: JSONException) {
            Log.e(TAG, e.stackTraceToString())
        }

        return frames
    }

    /**
     * Returns null only when the key is absent. An explicit JSON null is present and comes back as
     * JSONObject.NULL.
     */
    @Throws(JSONException::class)
    private fun getValueFromJson(json: JSONObject, key: String): Any? {
        if (json.has(key)) {
            return json.get(key)
        }
        return null
    }

    /**
     * Parsing [JSONArray] item from `frame_resource.json` to [FrameModel]. A [JSONException] is logged and the partly filled model is returned.
     *
     * @param itemNum current loop count of JSONArray, should be i of for loop.
     * @param json [JSONObject] that is a item in [JSONArray]
     *
     * @return parsed frame model from json
     *
     * @see JSONException
     */
    private fun prepareFrameByJson(itemNum: Int, json: JSONObject): FrameModel {
        val frameModel = FrameModel()
        frameModel.id = itemNum
        try {
            val title = json.getString("title")
            // frameId is optional. Without it, the title with underscores turned into spaces is
            // used, e.g. "a_b" becomes "a b".
            val identifierName = getValueFromJson(json, "frameId")?.toString() ?: json.getString("title").replace("_", " ")
            // Fields are assigned in order. If a key is missing, the fields set before it are kept
            // and the rest stay at their defaults.
            frameModel.apply {
                this.identifierName = identifierName
                this.title = title
                frame = json.getString("frame")
                icon = json.getString("icon")
                maskImageLarge = json.getString("mask_large")
                jpegImageLarge = json.getString("jpeg_large")
                maskImageSmall = json.getString("mask_small")
                jpegImageSmall = json.getString("jpeg_small")
                isNewFrame = json.getBoolean("is_new")
            }
        } catch (e: JSONException) {
            Log.e(TAG, e.stackTraceToString())
        }
        return frameModel
    }

    /**
     * This method will sort template with the sort order from [getSortOrder]. it will sort it as it described in sort order list.
     *
     * @param templates list of templates that currently in the method, not yet sorted.
     * @param sortOrder list of template sort order, nullable.
     *
     * @return sorted list of templates if there is sort order, otherwise, it will return default order of templates from `frame_resource.json`
     */
    private fun sort(templates: List<FrameModel>, sortOrder: List<String>?): List<FrameModel> {
        if (sortOrder == null) return templates

        val sortedTemplate = mutableListOf<FrameModel>()
        for (order in sortOrder) {
            // Templates are matched by title, and the first match wins. For templates [A, B, C]
            // and order [C, A], the result is [C, A]. B is dropped, and a repeated name adds the
            // template twice.
            templates.find { it.title == order }?.let {
                sortedTemplate.add(it)
            }
        }

        // If no name matches, the unsorted file order is returned.
        return sortedTemplate.ifEmpty { templates }
    }

    /**
     * The default method of this use case. it will sort the templates.
     * The first step after get the sort order with [getSortOrder], is [getTemplates];
     * After get templates, it will sort the templates and return sorted templates
     *
     * @return sorted [FrameModel] List
     *
     * @see getSortOrder
     * @see getTemplates
     * @see sort
     */
    @Throws(IOException::class)
    operator fun invoke(): List<FrameModel> {
        // Named arguments are evaluated in the order written, so the sort order is read before the
        // asset file.
        return sort(
            sortOrder = getSortOrder(),
            templates = getTemplates()
        )
    }

    companion object {
        /**
         * The identifier of data to get from Remote Config. Should be `template_display_order`
         */
        private const val TEMPLATE_DISPLAY_ORDER = "template_display_order"

        /**
         * The default key of sort order
         */
        private const val DEFAULT_LABEL = "DEFAULT"

        /**
         * TAG of debugging log
         */
        private const val TAG = "Template_sorting_util"
    }
}
