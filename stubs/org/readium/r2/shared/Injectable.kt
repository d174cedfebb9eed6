/*
 * Small replacement for Readium's shared module, which no registry serves here: the kinds of
 * resource that the server injects into the pages it serves.
 */
package org.readium.r2.shared

/**
 * Only Style is defined here, whereas Readium's Injectable also has Script and Font.
 */
enum class Injectable(val rawValue: String) {
    // Style sheets; rawValue is also their folder, on the server and under filesDir.
    Style("styles")
}
