package com.dorrodor.library.cyclops.publication

import android.content.Intent
import java.net.URL
import java.util.UUID
import org.readium.r2.shared.extensions.putPublication
import org.readium.r2.shared.publication.Publication

/**
 * Keeps what the reader needs for each content id: the URL the publication is served from and the
 * id the publication is kept under.
 */
object ContentfulPublicationRepository {

    /**
     * A null publicationId keeps the publication under a new one. Answers the saved Book.
     */
    fun save(contentId: String, url: URL, publication: Publication, publicationId: String?): Book {
        val id = publicationId ?: UUID.randomUUID().toString()
        Intent().putPublication(publication, id)
        return Book(url, id).also { ServiceRepository.book[contentId] = it }
    }
}
