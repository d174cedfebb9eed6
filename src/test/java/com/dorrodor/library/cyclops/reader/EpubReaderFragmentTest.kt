package com.dorrodor.library.cyclops.reader

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commitNow
import com.dorrodor.library.cyclops.TestBooks
import com.dorrodor.library.cyclops.publication.ServiceRepository
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EpubReaderFragmentTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(fragment: EpubReaderFragment) {
        activity.supportFragmentManager.commitNow { add(android.R.id.content, fragment) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheSavedBookInTheStoredAppearanceAndPassesTaps() {
        TestBooks.load(context, "content-1")
        context.getSharedPreferences("org.readium.r2.settings", Context.MODE_PRIVATE).edit().putInt("appearance", 1).commit()
        val taps = mutableListOf<PointF>()
        val reader = EpubReaderFragment.newInstance("content-1").apply { setEpubNavigatorFragmentListener { taps.add(it) } }
        show(reader)

        val pager = reader.navigatorFragment.resourcePager
        val bookUrl = ServiceRepository.book.getValue("content-1").url
        assertEquals(URL(bookUrl, TestBooks.PAGE).toString(), shadowOf(pager).lastLoadedUrl)
        assertEquals(Color.parseColor("#faf4e8"), shadowOf(pager).backgroundColor)
        assertSame(pager, reader.settings.resourcePager)

        val time = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 20f, 0))
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10f, 20f, 0))
        assertEquals(listOf(PointF(10f, 20f)), taps)
    }

    @Test
    fun anUnknownIdFails() {
        assertThrows(IllegalStateException::class.java) { show(EpubReaderFragment.newInstance("unknown")) }
    }
}
