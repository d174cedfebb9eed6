package com.dorrodor.library.cyclops.utils.extensions

import java.io.File

/**
 * Deletes the file or folder, ignoring any failure.
 */
fun File.deleteSilently() {
    runCatching { deleteRecursively() }
}
