/*
 * Adapts MainActivity.handleResponse into a two-argument function, binding the ref, views and
 * activity it needs.
 */
package com.evritro.smartcare

import android.widget.ImageView
import android.widget.TextView
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class MainActivityCallback(
    val ref: Ref.ObjectRef<String>,
    val iconView: ImageView,
    val titleView: TextView,
    val activity: MainActivity,
    val badgeView: ImageView
) : Function2<Boolean, JSONObject, Unit> {

    override fun invoke(ok: Boolean, json: JSONObject): Unit =
        MainActivity.handleResponse(ref, iconView, titleView, activity, badgeView, ok, json)
}
