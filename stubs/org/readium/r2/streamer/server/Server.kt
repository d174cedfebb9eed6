/*
 * Small replacement for Readium's streamer server, which no registry serves here: an HTTP server
 * on 127.0.0.1 (NanoHTTPD) that serves each added publication's resources and the loaded styles,
 * linking the styles and the user settings into every HTML page.
 */
package org.readium.r2.streamer.server

import android.content.Context
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.readium.r2.shared.Injectable
import org.readium.r2.shared.publication.Publication

class Server(port: Int, context: Context) : NanoHTTPD("127.0.0.1", port) {

    private class Served(val publication: Publication, val userPropertiesFile: File?)

    private val resources = ConcurrentHashMap<String, ByteArray>()
    private val styles = mutableListOf<String>()
    private val publications = ConcurrentHashMap<String, Served>()

    fun loadCustomResource(input: InputStream, fileName: String, injectable: Injectable) {
        val path = "/${injectable.rawValue}/$fileName"
        resources[path] = input.use { it.readBytes() }
        if (injectable == Injectable.Style) styles.add(path)
    }

    /** Serves the publication under a new path and answers its URL. */
    fun addPublication(publication: Publication, userPropertiesFile: File?): URL {
        val slug = UUID.randomUUID().toString()
        publications[slug] = Served(publication, userPropertiesFile)
        return URL("http", "127.0.0.1", listeningPort, "/$slug/")
    }

    override fun serve(session: IHTTPSession): Response {
        val path = session.uri
        resources[path]?.let { return response(path, it) }
        val served = publications[path.substringAfter('/').substringBefore('/')]
        val href = path.substringAfter('/').substringAfter('/', "")
        val content = served?.publication?.get(href)
            ?: return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
        if (!href.endsWith("html")) return response(href, content)
        return newFixedLengthResponse(Response.Status.OK, "text/html", inject(String(content), served.userPropertiesFile))
    }

    private fun response(path: String, content: ByteArray): Response = newFixedLengthResponse(
        Response.Status.OK,
        URLConnection.guessContentTypeFromName(path) ?: if (path.endsWith(".css")) "text/css" else "application/octet-stream",
        content.inputStream(),
        content.size.toLong()
    )

    private fun inject(page: String, userPropertiesFile: File?): String {
        val links = styles.joinToString("") { "<link rel=\"stylesheet\" type=\"text/css\" href=\"$it\"/>" }
        // The settings file is read on every page, so a page shows the latest saved settings.
        val settings = userPropertiesFile?.takeIf { it.isFile }?.let { JSONArray(it.readText()) }
        val properties = (0 until (settings?.length() ?: 0)).joinToString(" ") {
            val property = settings!!.getJSONObject(it)
            "${property.getString("name")}: ${property.getString("value")};"
        }
        return page.replaceFirst("</head>", "$links<style>:root { $properties }</style></head>")
    }
}
