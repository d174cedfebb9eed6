/*
 * Downloads an encrypted publication, decrypts it into a second file, opens it with the Readium
 * streamer, registers it with a local HTTP server and saves the result in
 * ContentfulPublicationRepository under the given content id. The server in thisServer is the
 * state shared across calls: startServer must succeed before loadContent, or prepareToServe yields
 * null and the import fails with "Server is not started". Both the downloaded and the decrypted
 * files are written to the app's files directory. The downloaded file is always deleted, and the
 * decrypted file is deleted unless the publication is served and saved.
 */
package com.dorrodor.library.cyclops.publication

import android.content.Context
import android.util.Base64
import com.dorrodor.library.cyclops.reader.UserPreferences
import com.dorrodor.library.cyclops.utils.extensions.deleteSilently
import com.dorrodor.library.cyclops.utils.extensions.download
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.net.URL
import java.nio.ByteBuffer
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.readium.r2.shared.Injectable
import org.readium.r2.shared.extensions.extension
import org.readium.r2.shared.extensions.mediaType
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.asset.FileAsset
import org.readium.r2.streamer.Streamer
import org.readium.r2.streamer.server.Server

class PublicationService(
    private val context: Context
) {

    /**
     * Stays null until startServer has started a server and loaded its styles, so a failed start
     * leaves nothing to register publications with.
     */
    private var thisServer: Server? = null
    private val streamer = Streamer(context = context)
    private val directory = context.filesDir.path

    companion object {
        /**
         * CSS that loadBaseStyles injects as a style into each page the server serves.
         */
        private val disableUserSelectStyleBlock = """
            * {
                user-select: none;
                -webkit-user-select: none;
            }
        """.trimIndent()

        private val wordBreakStyleBlock = """
            * {
                word-break: break-word;
                overflow-wrap: break-word;
                hyphens: auto;
                -webkit-hyphens: auto;
            }
        """.trimIndent()
    }

    /**
     * The encrypted download is deleted in finally whether decryption and import succeed or throw,
     * while cleanup of the decrypted copy is left to importPublication.
     */
    suspend fun loadContent(contentId: String, url: URL, signature: String, key: String) {
        val file = downloadAsTempFile(url) ?: throw IOException("File download failed")
        try {
            val unlockedFile = removeDrm(file, DrmRemover(signature, key))
            importPublication(contentId, unlockedFile)
        } finally {
            file.deleteSilently()
        }
    }

    private suspend fun downloadAsTempFile(url: URL): File? {
        // A random UUID name, such as "<uuid>.epub" for a URL ending in .epub, keeps concurrent
        // downloads in the same directory from overwriting each other.
        val fileName = listOf(UUID.randomUUID().toString(), url.extension).joinToString(".")
        val path = File(directory, fileName).path
        return url.download(path)
    }

    private suspend fun importPublication(contentId: String, contentFile: File) {
        val result = streamer.open(FileAsset(contentFile, contentFile.mediaType()), allowUserInteraction = false, sender = this)
        // On failure, or when the book can't be served or saved, the decrypted file is deleted.
        // Otherwise it is kept because the server reads the publication from it.
        result.fold(
            {
                val publicationUrl = prepareToServe(it)
                    ?: run { contentFile.deleteSilently(); throw Exception("Server is not started") }
                ContentfulPublicationRepository.save(
                    contentId,
                    publicationUrl,
                    it,
                    null
                ) ?: run { contentFile.deleteSilently(); throw Exception() }
            },
            {
                contentFile.deleteSilently()
            }
        )
        // After a failed open the file is already deleted, and this rethrows the streamer's error;
        // on success it returns normally.
        result.getOrThrow()
    }

    fun startServer() {
        try {
            // Repeated calls reuse a running server instead of starting another.
            if (thisServer?.isAlive == true) {
                return
            }

            // Using 0 means the system will pick up a port for us.
            val serverSocket = ServerSocket(0)
            // The probe socket is closed right away so the port it was given is free for Server to
            // bind.
            serverSocket.close()
            val server = Server(serverSocket.localPort, context)
            server.start()
            // Styles are loaded before the server is stored, so a server whose setup throws is
            // never assigned to thisServer.
            loadBaseStyles(server)
            thisServer = server
        } catch (e: IOException) {
            // The IOException is swallowed, so callers learn of the failure only when a later
            // import finds no server.
            e.printStackTrace()
        }
    }

    private fun loadBaseStyles(server: Server) {
        loadDisableUserSelectStyle(server)
        loadWordBreakStyle(server)
    }

    private fun loadDisableUserSelectStyle(server: Server) {
        val content = disableUserSelectStyleBlock.toByteArray()
        val resourceName = "disable-select.css"
        val input = ByteArrayInputStream(content)
        server.loadCustomResource(input, resourceName, Injectable.Style)
    }

    private fun loadWordBreakStyle(server: Server) {
        val content = wordBreakStyleBlock.toByteArray()
        val resourceName = "word-break.css"
        val input = ByteArrayInputStream(content)
        server.loadCustomResource(input, resourceName, Injectable.Style)
    }

    private fun prepareToServe(publication: Publication): URL? {
        val userProperties = UserPreferences(context)
        // Current user preferences are written to a file each time, and that file is handed to the
        // server with the publication.
        val userPropertiesFile = UserPreferences.FileWriter(context, userProperties).write()
        return thisServer?.addPublication(publication, userPropertiesFile)
    }

    private fun removeDrm(file: File, drmRemover: DrmRemover): File {
        val content = file.readBytes()
        val unlockedContent = drmRemover.unlock(content)
        val unlockedFileName = listOf(UUID.randomUUID().toString(), file.extension).joinToString(".")
        val unlockedFile = File(directory, unlockedFileName)
        unlockedFile.writeBytes(unlockedContent)
        return unlockedFile
    }

    /**
     * Decryption happens in two stages: the Base64 signature is itself ciphertext decrypted with
     * key as the password, and the plaintext from that step becomes the password for the content.
     */
    class DrmRemover(private val signature: String, private val key: String) {
        companion object {
            private const val ENCRYPT_ALGO = "AES/GCM/NoPadding"
            private const val TAG_LENGTH_BIT = 128
            private const val IV_LENGTH_BYTE = 12
            private const val SALT_LENGTH_BYTE = 64
            private const val KEY_LENGTH = 256
            private const val ITERATION_COUNT = 10000
            private const val ALGORITHM = "PBKDF2withHmacSHA1"
        }

        /**
         * PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit output, used directly as the AES
         * key.
         */
        private fun buildSecretKey(password: CharArray, salt: ByteArray): SecretKey {
            val factory = SecretKeyFactory.getInstance(ALGORITHM)
            val spec = PBEKeySpec(password, salt, ITERATION_COUNT, KEY_LENGTH)
            return SecretKeySpec(factory.generateSecret(spec).encoded, "AES")
        }

        /**
         * The input holds a 12-byte IV, then a 64-byte salt, then the ciphertext with its 128-bit
         * GCM tag appended. For a 1000-byte input that leaves 924 bytes for ciphertext and tag,
         * which give 908 bytes of plaintext. Input under 76 bytes makes ByteBuffer.get throw, and
         * a wrong password or altered data makes doFinal throw because the tag does not match.
         */
        private fun decrypt(cipherContent: ByteArray, password: String): ByteArray {
            val byteBuffer = ByteBuffer.wrap(cipherContent)
            val iv = ByteArray(IV_LENGTH_BYTE).also { byteBuffer.get(it) }
            val salt = ByteArray(SALT_LENGTH_BYTE).also { byteBuffer.get(it) }
            val cipherText = ByteArray(byteBuffer.remaining()).also { byteBuffer.get(it) }
            val secretKey = buildSecretKey(password.toCharArray(), salt)

            val spec = GCMParameterSpec(TAG_LENGTH_BIT, iv)
            val cipher = Cipher.getInstance(ENCRYPT_ALGO).apply {
                init(Cipher.DECRYPT_MODE, secretKey, spec)
            }
            return cipher.doFinal(cipherText)
        }

        fun unlock(source: ByteArray): ByteArray {
            val signatureData = Base64.decode(signature, Base64.DEFAULT)
            val password = decrypt(signatureData, key)
            // The decrypted signature bytes are turned into the content password with the platform
            // default charset, which is UTF-8 on Android.
            return decrypt(source, String(password))
        }
    }
}
