/*
 * Small replacement for Readium's shared module, which no registry serves here: an opened EPUB,
 * its title and its reading order as paths inside the EPUB file.
 */
package org.readium.r2.shared.publication

import java.io.File
import java.util.zip.ZipFile

/**
 * The reading order holds plain paths here, whereas Readium's Publication holds Link objects.
 */
class Publication(val title: String?, val readingOrder: List<String>, private val file: File) {

    /** The bytes of the resource at this path in the EPUB, or null when it holds none. */
    fun get(href: String): ByteArray? = ZipFile(file).use { zip ->
        zip.getEntry(href)?.let { entry -> zip.getInputStream(entry).use { it.readBytes() } }
    }
}

/** A place in a publication: the path of its resource. */
class Locator(val href: String)
