/*
 * Small replacement for Readium's streamer, which no registry serves here: opens an EPUB, a zip
 * whose META-INF/container.xml names the package document, and reads its title and the spine's
 * reading order.
 */
package org.readium.r2.streamer

import android.content.Context
import java.io.InputStream
import java.net.URI
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.asset.FileAsset
import org.w3c.dom.Element

class Streamer(context: Context) {

    /**
     * Only EPUB is opened here, and allowUserInteraction and sender are ignored, whereas Readium's
     * Streamer also opens other formats such as PDF and audiobooks.
     */
    suspend fun open(
        asset: FileAsset,
        allowUserInteraction: Boolean,
        sender: Any?
    ): Result<Publication> = withContext(Dispatchers.IO) {
        runCatching {
            require(asset.mediaType == EPUB) { "${asset.file.name} is no EPUB" }
            ZipFile(asset.file).use { zip ->
                fun read(path: String) = zip.getEntry(path)?.let { zip.getInputStream(it).use(::parse) }
                    ?: throw IllegalArgumentException("$path is missing")
                val packagePath = read("META-INF/container.xml").elements("rootfile").first().getAttribute("full-path")
                val opf = read(packagePath)
                val hrefs = opf.elements("item").associate { it.getAttribute("id") to it.getAttribute("href") }
                val readingOrder = opf.elements("itemref").mapNotNull { hrefs[it.getAttribute("idref")] }
                    .map { URI(packagePath).resolve(it).path }
                Publication(opf.elements("title").firstOrNull()?.textContent, readingOrder, asset.file)
            }
        }
    }

    private fun parse(input: InputStream): Element =
        DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(input).documentElement

    private fun Element.elements(localName: String): List<Element> =
        getElementsByTagNameNS("*", localName).let { nodes -> List(nodes.length) { nodes.item(it) as Element } }

    private companion object {
        const val EPUB = "application/epub+zip"
    }
}
