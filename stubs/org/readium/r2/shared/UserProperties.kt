/*
 * Small replacement for Readium's shared module, which no registry serves here: the reader's
 * user settings, each a CSS custom property (name) with a key (ref).
 */
package org.readium.r2.shared

sealed class UserProperty(val ref: String, val name: String)

class Enumerable(var index: Int, val values: List<String>, ref: String, name: String) :
    UserProperty(ref, name)

class Switchable(
    val onValue: String,
    val offValue: String,
    var on: Boolean,
    ref: String,
    name: String
) : UserProperty(ref, name)

class Incremental(
    var value: Float,
    val min: Float,
    val max: Float,
    val step: Float,
    val suffix: String,
    ref: String,
    name: String
) : UserProperty(ref, name)

class UserProperties {
    val properties = mutableListOf<UserProperty>()

    fun addEnumerable(index: Int, values: List<String>, ref: String, name: String) {
        properties.add(Enumerable(index, values, ref, name))
    }

    fun addSwitchable(onValue: String, offValue: String, on: Boolean, ref: String, name: String) {
        properties.add(Switchable(onValue, offValue, on, ref, name))
    }

    fun addIncremental(
        value: Float,
        min: Float,
        max: Float,
        step: Float,
        suffix: String,
        ref: String,
        name: String
    ) {
        properties.add(Incremental(value, min, max, step, suffix, ref, name))
    }
}
