package com.dorrodor.library.cyclops

enum class ReadingMode {
    SCROLL,
    SWIPE
}
