/*
 * Pairs the URL a publication is served from with its publication id string.
 */
package com.dorrodor.library.cyclops.publication

import java.net.URL

class Book(var url: URL, var publicationId: String)
