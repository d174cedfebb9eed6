package com.dorrodor.library.cyclops

/**
 * The reader's two fonts; UserPreferences maps FONT_A to the first font family and FONT_B to the
 * second.
 */
enum class FontType {
    FONT_A,
    FONT_B
}
