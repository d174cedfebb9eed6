/*
 * Holds one shared mutable map from id to Book and the extra key name that the reader uses to pass
 * a publication id.
 */
package com.dorrodor.library.cyclops.publication

object ServiceRepository {
    val book = mutableMapOf<String, Book>()
    const val publicationIdName = "publicationId"
}
