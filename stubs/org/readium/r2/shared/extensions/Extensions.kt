/*
 * Small replacement for Readium's shared module, which no registry serves here: the extensions
 * that the reader library calls.
 */
package org.readium.r2.shared.extensions

import android.app.Activity
import android.content.Intent
import java.io.File
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipFile
import org.readium.r2.shared.publication.Publication

private const val PUBLICATION_ID_EXTRA = "publicationId"
private val publications = ConcurrentHashMap<String, Publication>()

/** The extension of the URL's path, such as "epub", or "" when it has none. */
val URL.extension: String
    get() = File(path).extension

/** The media type that a zip container names in its "mimetype" entry, or null for any other file. */
fun File.mediaType(): String? = runCatching {
    ZipFile(this).use { zip ->
        zip.getEntry("mimetype")?.let { entry ->
            zip.getInputStream(entry).use { it.readBytes().toString(Charsets.US_ASCII).trim() }
        }
    }
}.getOrNull()

/** Keeps the publication under this id, which getPublication finds in the intent. */
fun Intent.putPublication(publication: Publication, id: String): Intent {
    publications[id] = publication
    return putExtra(PUBLICATION_ID_EXTRA, id)
}

/** The publication whose id the intent holds; without one the activity is finished. */
fun Intent.getPublication(activity: Activity?): Publication {
    val publication = getStringExtra(PUBLICATION_ID_EXTRA)?.let { publications[it] }
    if (publication == null) {
        activity?.finish()
        throw IllegalStateException("No publication for this intent")
    }
    return publication
}
