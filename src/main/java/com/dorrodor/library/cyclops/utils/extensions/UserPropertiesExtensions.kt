package com.dorrodor.library.cyclops.utils.extensions

import org.json.JSONArray
import org.json.JSONObject
import org.readium.r2.shared.Enumerable
import org.readium.r2.shared.Incremental
import org.readium.r2.shared.Switchable
import org.readium.r2.shared.UserProperties

/**
 * The settings as the server reads them: each property's CSS name with its current value.
 */
fun UserProperties.toJson(): String = JSONArray(properties.map {
    val value = when (it) {
        is Enumerable -> it.values[it.index]
        is Incremental -> "${it.value}${it.suffix}"
        is Switchable -> if (it.on) it.onValue else it.offValue
    }
    JSONObject().put("name", it.name).put("value", value)
}).toString()
