package com.dorrodor.library.cyclops.utils.extensions

import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies what the URL gives into the file at path and answers that file, or null when the
 * download fails (nothing is left behind then).
 */
suspend fun URL.download(path: String): File? = withContext(Dispatchers.IO) {
    val file = File(path)
    runCatching {
        openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    }.onFailure { file.deleteSilently() }.getOrNull()
}
