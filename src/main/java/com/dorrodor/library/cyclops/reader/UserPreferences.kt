/*
 * Keeps the reader's display settings as Readium user properties, seeded from shared preferences
 * when constructed. Every setter changes one property through updateUserProperty, which stores the
 * new value under the property's ref key, rewrites the whole property set as JSON through
 * FileWriter, then notifies the registered listener. The getters read the live properties and map
 * indices and flags to the app's Theme, FontType and ReadingMode enums. A listener only hears
 * updates made after it is set.
 */
package com.dorrodor.library.cyclops.reader

import android.content.Context
import android.content.SharedPreferences
import com.dorrodor.library.cyclops.FontType
import com.dorrodor.library.cyclops.ReadingMode
import com.dorrodor.library.cyclops.Theme
import com.dorrodor.library.cyclops.utils.extensions.deleteSilently
import com.dorrodor.library.cyclops.utils.extensions.toJson
import java.io.File
import org.readium.r2.shared.Enumerable
import org.readium.r2.shared.Incremental
import org.readium.r2.shared.Injectable
import org.readium.r2.shared.Switchable
import org.readium.r2.shared.UserProperties
import org.readium.r2.shared.UserProperty

class UserPreferences(context: Context) {

  /**
   * Preference keys match each property's ref, so values stored by updateUserProperty are read
   * back as initial values the next time this class is constructed.
   */
  private val preferences: SharedPreferences =
    context.getSharedPreferences("org.readium.r2.settings", Context.MODE_PRIVATE)
  /**
   * FileWriter touches userProperties only inside write(), so creating it before userProperties is
   * initialized is harmless.
   */
  private val fileWriter: FileWriter = FileWriter(context, this)
  private val userProperties: UserProperties = UserProperties().apply {
    // The Enumerable keeps an index into this list: 0, 1 and 2 line up with the indices used by
    // setTheme and mapAppearanceIndexToTheme.
    addEnumerable(
      preferences.getInt("appearance", DEFAULT_APPEARANCE),
      listOf("readium-default-on", "readium-sepia-on", "readium-night-on"),
      "appearance",
      "--USER__appearance"
    )
    addEnumerable(
      preferences.getInt("fontFamily", DEFAULT_FONT_FAMILY),
      listOf("PT Serif", "Roboto"),
      "fontFamily",
      "--USER__fontFamily"
    )
    addSwitchable(
      "readium-font-on",
      "readium-font-off",
      preferences.getBoolean("fontOverride", DEFAULT_FONT_OVERRIDE),
      "fontOverride",
      "--USER__fontOverride"
    )
    // Font size runs from 100 to 155 in steps of 5 with a "%" suffix, starting at 105 when nothing
    // is stored.
    addIncremental(
      preferences.getFloat("fontSize", DEFAULT_FONT_SIZE),
      100f,
      155f,
      5f,
      "%",
      "fontSize",
      "--USER__fontSize"
    )
    addIncremental(
      preferences.getFloat("lineHeight", DEFAULT_LINE_HEIGHT),
      1.5f,
      2f,
      0.25f,
      "",
      "lineHeight",
      "--USER__lineHeight"
    )
    addIncremental(
      preferences.getFloat("pageMargins", DEFAULT_PAGE_MARGINS),
      0.5f,
      4f,
      0.25f,
      "",
      "pageMargins",
      "--USER__pageMargins"
    )
    addSwitchable(
      "readium-advanced-off",
      "readium-advanced-on",
      preferences.getBoolean("advancedSettings", DEFAULT_PUBLISHER_DEFAULT),
      "advancedSettings",
      "--USER__advancedSettings"
    )
    addSwitchable(
      "readium-scroll-on",
      "readium-scroll-off",
      preferences.getBoolean("scroll", DEFAULT_SCROLL),
      "scroll",
      "--USER__scroll"
    )
  }
  /**
   * Holds at most one listener, and setting a new one replaces the old one.
   */
  private var onPropertyUpdateListener: OnPropertyUpdateListener? = null

  /**
   * Each access searches the properties by ref; !! throws if the ref is absent, and the cast fails
   * if the type differs from the one registered above.
   */
  private val appearanceProperty: Enumerable
    get() = userProperties.properties
      .firstOrNull { it.ref == "appearance" }!! as Enumerable

  private val fontFamilyProperty: Enumerable
    get() = userProperties.properties
      .firstOrNull { it.ref == "fontFamily" }!! as Enumerable

  private val fontSizeProperty: Incremental
    get() = userProperties.properties
      .firstOrNull { it.ref == "fontSize" }!! as Incremental

  private val lineHeightProperty: Incremental
    get() = userProperties.properties
      .firstOrNull { it.ref == "lineHeight" }!! as Incremental

  private val publisherDefaultProperty: Switchable
    get() = userProperties.properties
      .firstOrNull { it.ref == "advancedSettings" }!! as Switchable

  private val scrollProperty: Switchable
    get() = userProperties.properties
      .firstOrNull { it.ref == "scroll" }!! as Switchable

  // Applies the change, persists it to shared preferences and the settings file, then notifies the listener.
  private fun <T : UserProperty> updateUserProperty(
    property: T,
    block: T.() -> Unit
  ) {
    // The block runs first, so both the stored value and the JSON file reflect the change.
    property.block()
    // Dispatches on the runtime subtype to pick the matching put call; apply() commits the edit
    // asynchronously.
    when (property) {
      is Enumerable -> preferences
        .edit()
        .putInt(property.ref, property.index)
        .apply()
      is Incremental -> preferences
        .edit()
        .putFloat(property.ref, property.value)
        .apply()
      is Switchable -> preferences
        .edit()
        .putBoolean(property.ref, property.on)
        .apply()
    }
    // A failed write is swallowed inside FileWriter, so the listener is still notified.
    fileWriter.write()
    onPropertyUpdateListener?.onPropertyUpdate(property)
  }

  fun disablePublisherDefault() {
    // When the switch is already off, this skips the store, the file write and the notification.
    if (publisherDefaultProperty.on) {
      updateUserProperty(publisherDefaultProperty) {
        on = false
      }
    }
  }

  fun setFontSizeValue(fontSize: Int) {
    updateUserProperty(fontSizeProperty) {
      value = fontSize.toFloat()
    }
  }

  fun setFontType(fontType: FontType) {
    // Clearing the switch is a full update of its own, so a listener may receive two updates for
    // one font change.
    disablePublisherDefault()
    updateUserProperty(fontFamilyProperty) {
      // FONT_A maps to index 0 ("PT Serif"); any other type maps to 1 ("Roboto").
      index = if (fontType == FontType.FONT_A) 0 else 1
    }
  }

  fun setLineHeightValue(lineHeight: Float) {
    // As with setFontType, this can produce two updates.
    disablePublisherDefault()
    updateUserProperty(lineHeightProperty) {
      value = lineHeight
    }
  }

  fun setOnPropertyUpdateListener(listener: OnPropertyUpdateListener) {
    onPropertyUpdateListener = listener
  }

  fun setReadingMode(readingMode: ReadingMode) {
    updateUserProperty(scrollProperty) {
      on = readingMode == ReadingMode.SCROLL
    }
  }

  fun setTheme(theme: Theme) {
    updateUserProperty(appearanceProperty) {
      index = when (theme) {
        Theme.LIGHT -> 0
        Theme.SEPIA -> 1
        Theme.DARK -> 2
      }
    }
  }

  /**
   * Truncates the stored float, so 105.0 becomes 105.
   */
  val fontSize: Int
    get() = fontSizeProperty.value.toInt()

  val fontType: FontType
    get() = mapFontFamilyIndexToFontType(fontFamilyProperty.index)

  val lineHeight: Float
    get() = lineHeightProperty.value

  val readingMode: ReadingMode
    get() = mapScrollModeToReadingMode(scrollProperty.on)

  val theme: Theme
    get() = mapAppearanceIndexToTheme(appearanceProperty.index)

  /**
   * Enum values are stored under their toString names.
   */
  fun toMap(): Map<String, Any> =
    mapOf(
      "fontSize" to fontSize,
      "fontType" to fontType.toString(),
      "lineHeight" to lineHeight,
      "readingMode" to readingMode.toString(),
      "theme" to theme.toString()
    )

  class FileWriter(context: Context, private val preferences: UserPreferences) {

    // Places the directory inside the app's filesDir, named by Injectable.Style.rawValue.
    private val fileRootDir: File = File(context.filesDir, Injectable.Style.rawValue)

    // Returns the written file, or null if any step throws.
    fun write(): File? = runCatching {
      fileRootDir.mkdirs()
      val file = File(fileRootDir, FILENAME)
      // A directory at the target path is removed so printWriter can create a file there.
      if (file.isDirectory) {
        file.deleteSilently()
      }
      // Overwrites the whole file each time with the current JSON of all properties.
      file.printWriter().use { it.println(preferences.userProperties.toJson()) }
      file
    }.getOrNull()

    companion object {
      private const val FILENAME = "Settings.json"
    }
  }

  interface OnPropertyUpdateListener {

    fun onPropertyUpdate(property: UserProperty)
  }

  companion object {

    private const val DEFAULT_APPEARANCE = 0
    private const val DEFAULT_FONT_FAMILY = 0
    private const val DEFAULT_FONT_OVERRIDE = true
    private const val DEFAULT_FONT_SIZE = 105f
    private const val DEFAULT_LINE_HEIGHT = 1.75f
    private const val DEFAULT_PAGE_MARGINS = 2f
    private const val DEFAULT_PUBLISHER_DEFAULT = false
    private const val DEFAULT_SCROLL = false

    /**
     * Any index outside 1 and 2 falls back to LIGHT; for example, 5 gives LIGHT.
     */
    fun mapAppearanceIndexToTheme(index: Int): Theme =
      when (index) {
        1 -> Theme.SEPIA
        2 -> Theme.DARK
        else -> Theme.LIGHT
      }

    /**
     * Any nonzero index, including negative ones, gives FONT_B.
     */
    fun mapFontFamilyIndexToFontType(index: Int): FontType =
      if (index == 0) {
        FontType.FONT_A
      } else {
        FontType.FONT_B
      }

    fun mapScrollModeToReadingMode(scrollMode: Boolean): ReadingMode =
      if (scrollMode) {
        ReadingMode.SCROLL
      } else {
        ReadingMode.SWIPE
      }
  }
}
