/*
 * The launcher screen: a header of logo, customer name and badge, filled from the customer API's
 * profile answer, or from the saved name when the request fails.
 */
package com.evritro.smartcare

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class MainActivity : Activity() {

    /**
     * Builds the header as one LinearLayout whose children are icon, title and badge in that
     * order; the tests read them back by index 0, 1 and 2, so the order must not change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val iconView = ImageView(this)
        val titleView = TextView(this)
        val badgeView = ImageView(this)
        setContentView(LinearLayout(this).apply {
            addView(iconView)
            addView(titleView)
            addView(badgeView)
        })
        // Holds the saved name, read before the request starts, so handleResponse can fall back to
        // it.
        val ref = Ref.ObjectRef<String>()
        ref.element = SmartCareApi.customerName(this)
        SmartCareApi.request("profile", null, this, MainActivityCallback(ref, iconView, titleView, this, badgeView))
    }

    companion object {
        /**
         * Sets the logo on every answer, so a non-null icon drawable shows that an answer was
         * handled.
         */
        fun handleResponse(
            ref: Ref.ObjectRef<String>,
            iconView: ImageView,
            titleView: TextView,
            activity: MainActivity,
            badgeView: ImageView,
            ok: Boolean,
            json: JSONObject
        ) {
            iconView.setImageResource(R.drawable.js_smartcare_logo)
            val savedName = ref.element
            if (ok) {
                // If "name" is absent, the saved name is kept: saved "Saved Name" and answer {}
                // show "Saved Name".
                val name = json.optString("name", savedName)
                titleView.text = name
                // Rewrites the session with the current token and the shown name, so customerName
                // later returns the server's name.
                SmartCareApi.saveSession(activity, SmartCareApi.token(activity), name)
                badgeView.setImageResource(R.drawable.js_smartcare_avatar)
                badgeView.visibility = View.VISIBLE
            } else {
                titleView.text = savedName
                // GONE frees the badge's space in the row as well as hiding it.
                badgeView.visibility = View.GONE
            }
        }
    }
}
