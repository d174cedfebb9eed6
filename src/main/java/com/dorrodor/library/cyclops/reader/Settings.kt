package com.dorrodor.library.cyclops.reader

import android.app.Activity
import android.content.SharedPreferences
import android.webkit.WebView

/**
 * The reader's settings as stored in preferences, bound to the pager that shows the pages.
 */
class Settings(val preferences: SharedPreferences, val activity: Activity) {
    var resourcePager: WebView? = null
}
