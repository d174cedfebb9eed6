package com.dorrodor.library.cyclops

enum class Theme {
    LIGHT,
    SEPIA,
    DARK
}
