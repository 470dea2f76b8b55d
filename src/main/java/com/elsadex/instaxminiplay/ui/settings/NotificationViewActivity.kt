/*
 * Builds and routes the intents behind notifications, and shows a notification's title and message
 * with an optional link. The startIntent overloads put either the title, message and url extras or
 * a single redirect url into an intent. parseIntent reads an incoming intent's extras and picks a
 * destination: this screen, an external viewer, or the main screen. onCreate fills the two text
 * views from the extras and shows the OK button only when a url is present.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.elsadex.instaxminiplay.databinding.ActivityNotificationViewBinding
import com.elsadex.instaxminiplay.ui.MainActivity

class NotificationViewActivity : AppCompatActivity() {


    private lateinit var binding: ActivityNotificationViewBinding

    companion object {
        /**
         * url may be null; the key is still stored, so parseIntent still takes its first branch,
         * and onCreate then hides the OK button.
         */
        fun startIntent(context: Context, title: String, message: String, url: String?): Intent {
            val intent = Intent(context, NotificationViewActivity::class.java)
            intent.putExtra(kTitle, title)
            intent.putExtra(kMessage, message)
            intent.putExtra(kUrl, url)
            return intent
        }

        /**
         * The intent gets only the redirect url extra, which parseIntent turns into an ACTION_VIEW
         * intent.
         */
        fun startIntent(context: Context, url: String): Intent {
            val intent = Intent(context, NotificationViewActivity::class.java)
            intent.putExtra(kRedirectUrl, url)
            return intent
        }

        const val kTitle = "title"
        const val kMessage = "message"
        const val kUrl = "url"
        const val kRedirectUrl = "redirectUrl"
        const val msg_id = "MESSAGE_ID"

        /**
         * Checks run in this order: all of title, message and url present; else redirectUrl; else
         * MESSAGE_ID. Extras holding only title and message fail the first check and fall through.
         * With no extras, or none of these keys, it returns null.
         */
        fun parseIntent(context: Context, intent: Intent): Intent? {
            val extras = intent.extras
            extras?.also {
                if (it.containsKey(kTitle) && it.containsKey(kMessage) && it.containsKey(kUrl)) {
                    val viewIntent = Intent(context, NotificationViewActivity::class.java)
                    viewIntent.putExtra(kTitle, it.getString(kTitle))
                    viewIntent.putExtra(kMessage, it.getString(kMessage))
                    viewIntent.putExtra(kUrl, it.getString(kUrl))
                    return viewIntent
                }
                else if (it.containsKey(kRedirectUrl))
                    return Intent(Intent.ACTION_VIEW, Uri.parse(it.getString(kRedirectUrl)))
                else if(it.containsKey(msg_id)){
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra(msg_id, it.getString(msg_id))
                    return intent
                }
            }
            return null
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationViewBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // Missing title or message shows as empty text, but url stays nullable so the button check
        // below can tell it is absent.
        val title = intent.getStringExtra(kTitle) ?: ""
        val message = intent.getStringExtra(kMessage) ?: ""
        val url = intent.getStringExtra(kUrl)

        binding.txtTitle.text = title
        binding.txtMessage.text = message

        // Both null and an empty string hide OK.
        binding.btnOk.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.btnCancel.setOnClickListener {
            onBackPressed()
        }
        binding.btnOk.setOnClickListener {
            val openUrlIntent = Intent(Intent.ACTION_VIEW)
            openUrlIntent.data = Uri.parse(url)
            try {
                startActivity(openUrlIntent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

    }

}
