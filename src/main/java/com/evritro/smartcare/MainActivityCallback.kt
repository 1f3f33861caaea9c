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
    val ref: Ref.ObjectRef<*>,
    val iconView: ImageView,
    val titleView: TextView,
    val activity: MainActivity,
    val badgeView: ImageView
) : Function2<Any?, Any?, Unit> {

    /**
     * Throws ClassCastException unless the first argument is a Boolean and the second a non-null
     * JSONObject.
     */
    override fun invoke(ok: Any?, json: Any?): Unit =
        MainActivity.handleResponse(ref, iconView, titleView, activity, badgeView, ok as Boolean, json as JSONObject)
}
