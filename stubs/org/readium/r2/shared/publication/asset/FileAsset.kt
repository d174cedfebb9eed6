/*
 * Small replacement for Readium's shared module, which no registry serves here: a file to open,
 * with its media type.
 */
package org.readium.r2.shared.publication.asset

import java.io.File

/**
 * The media type is a plain string here, not Readium's MediaType.
 */
class FileAsset(val file: File, val mediaType: String?)
