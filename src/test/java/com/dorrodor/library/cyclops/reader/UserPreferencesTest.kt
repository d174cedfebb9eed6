package com.dorrodor.library.cyclops.reader

import android.content.Context
import com.dorrodor.library.cyclops.FontType
import com.dorrodor.library.cyclops.ReadingMode
import com.dorrodor.library.cyclops.Theme
import java.io.File
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserPreferencesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun settersAreSavedToPreferencesAndSettingsFileAndToldToTheListener() {
        context.getSharedPreferences("org.readium.r2.settings", Context.MODE_PRIVATE).edit()
            .putBoolean("advancedSettings", true).commit()
        val told = mutableListOf<String>()
        UserPreferences(context).apply {
            setOnPropertyUpdateListener(object : UserPreferences.OnPropertyUpdateListener {
                override fun onPropertyUpdate(property: org.readium.r2.shared.UserProperty) {
                    told.add(property.ref)
                }
            })
            setFontType(FontType.FONT_B)
            setTheme(Theme.SEPIA)
            setFontSizeValue(120)
            setLineHeightValue(2f)
            setReadingMode(ReadingMode.SCROLL)
        }

        assertEquals(listOf("advancedSettings", "fontFamily", "appearance", "fontSize", "lineHeight", "scroll"), told)
        assertEquals(
            mapOf("fontSize" to 120, "fontType" to "FONT_B", "lineHeight" to 2f, "readingMode" to "SCROLL", "theme" to "SEPIA"),
            UserPreferences(context).toMap()
        )
        val settings = JSONArray(File(context.filesDir, "styles/Settings.json").readText())
        val values = (0 until settings.length()).associate {
            settings.getJSONObject(it).getString("name") to settings.getJSONObject(it).getString("value")
        }
        assertEquals("readium-sepia-on", values["--USER__appearance"])
        assertEquals("Roboto", values["--USER__fontFamily"])
        assertEquals("120.0%", values["--USER__fontSize"])
        assertEquals("readium-advanced-on", values["--USER__advancedSettings"])
        assertEquals("readium-scroll-on", values["--USER__scroll"])
    }

    @Test
    fun indexMappingsKeepTheirEdges() {
        assertEquals(Theme.LIGHT, UserPreferences.mapAppearanceIndexToTheme(3))
        assertEquals(Theme.DARK, UserPreferences.mapAppearanceIndexToTheme(2))
        assertEquals(FontType.FONT_A, UserPreferences.mapFontFamilyIndexToFontType(0))
        assertEquals(FontType.FONT_B, UserPreferences.mapFontFamilyIndexToFontType(-1))
        assertEquals(ReadingMode.SWIPE, UserPreferences.mapScrollModeToReadingMode(false))
    }
}
