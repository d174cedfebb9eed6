/*
 * Stand-in for Readium's EPUB navigator, a renderer that is not rebuilt here: a fragment whose
 * view, the resource pager, is a WebView showing the initial page from baseUrl, passing taps on
 * it to the listener.
 */
package org.readium.r2.navigator.epub

import android.annotation.SuppressLint
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import org.readium.r2.navigator.Navigator
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

class EpubNavigatorFragment private constructor(
    private val publication: Publication,
    private val baseUrl: String,
    private val initialLocator: Locator?,
    private val listener: Listener?
) : Fragment(), Navigator {

    interface Listener {
        fun onTap(point: PointF): Boolean
    }

    lateinit var resourcePager: WebView

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        resourcePager = WebView(requireContext()).apply {
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) listener?.onTap(PointF(event.x, event.y))
                false
            }
            val href = initialLocator?.href ?: publication.readingOrder.first()
            loadUrl(baseUrl.trimEnd('/') + "/" + href)
        }
        return resourcePager
    }

    companion object {
        fun createFactory(
            publication: Publication,
            baseUrl: String,
            initialLocator: Locator?,
            listener: Listener?
        ): FragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == EpubNavigatorFragment::class.java.name) {
                    EpubNavigatorFragment(publication, baseUrl, initialLocator, listener)
                } else {
                    super.instantiate(classLoader, className)
                }
        }
    }
}
