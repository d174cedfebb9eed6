package com.dorrodor.library.cyclops.publication

import android.content.Context
import com.dorrodor.library.cyclops.TestBooks
import java.io.File
import java.io.IOException
import java.net.URL
import javax.crypto.AEADBadTagException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PublicationServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val service = PublicationService(context).apply { startServer() }

    private fun epubFiles() = context.filesDir.listFiles { file: File -> file.extension == "epub" }!!.toList()

    @Test
    fun loadContentUnlocksOpensServesAndSavesTheBook() {
        runBlocking { service.loadContent("content-1", TestBooks.lockedUrl(), TestBooks.signature, TestBooks.KEY) }

        val book = ServiceRepository.book.getValue("content-1")
        val page = URL(book.url, TestBooks.PAGE).readText()
        assertTrue(page, page.contains("<p>Chapter one</p>"))
        assertTrue(page, page.contains("--USER__appearance: readium-default-on;"))
        // Only the unlocked file stays: the server reads the book from it.
        assertEquals(1, epubFiles().size)
    }

    @Test
    fun startServerServesTheBaseStylesAndKeepsTheRunningServer() {
        runBlocking { service.loadContent("content-1", TestBooks.lockedUrl(), TestBooks.signature, TestBooks.KEY) }
        val first = ServiceRepository.book.getValue("content-1").url
        service.startServer()
        runBlocking { service.loadContent("content-2", TestBooks.lockedUrl(), TestBooks.signature, TestBooks.KEY) }

        assertEquals(first.port, ServiceRepository.book.getValue("content-2").url.port)
        assertTrue(URL(first, "/styles/disable-select.css").readText().contains("user-select: none;"))
        assertTrue(URL(first, "/styles/word-break.css").readText().contains("word-break: break-word;"))
        assertTrue(URL(first, TestBooks.PAGE).readText().contains("href=\"/styles/word-break.css\""))
    }

    @Test
    fun failuresDeleteWhatWasDownloadedAndUnlocked() {
        assertThrows(AEADBadTagException::class.java) {
            runBlocking { service.loadContent("wrong-key", TestBooks.lockedUrl(), TestBooks.signature, "other-key") }
        }
        assertThrows(IOException::class.java) {
            runBlocking { service.loadContent("missing", URL("file:/no/such/book.epub"), TestBooks.signature, TestBooks.KEY) }
        }
        val notAnEpub = TestBooks.lockedUrl("plain text".toByteArray())
        assertThrows(IllegalArgumentException::class.java) {
            runBlocking { service.loadContent("not-an-epub", notAnEpub, TestBooks.signature, TestBooks.KEY) }
        }
        assertThrows(Exception::class.java) {
            runBlocking { PublicationService(context).loadContent("no-server", TestBooks.lockedUrl(), TestBooks.signature, TestBooks.KEY) }
        }
        assertEquals(emptyList<File>(), epubFiles())
        assertTrue(ServiceRepository.book.keys.none { it in setOf("wrong-key", "missing", "not-an-epub", "no-server") })
    }
}
