/*
 * Hosts a Readium EPUB navigator as a child fragment for the book that ServiceRepository holds
 * under the id given to newInstance. onCreate looks up that book, loads the publication and
 * installs the navigator's fragment factory. onCreateView then adds the navigator or finds it by
 * tag. onViewCreated sets its pager background from the stored appearance, and onResume rebinds a
 * Settings object to that pager. Taps from the navigator go to the lambda given to
 * setEpubNavigatorFragmentListener.
 */
package com.dorrodor.library.cyclops.reader

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commitNow
import androidx.lifecycle.lifecycleScope
import com.dorrodor.library.cyclops.R
import com.dorrodor.library.cyclops.publication.ServiceRepository
import org.readium.r2.navigator.Navigator
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.shared.extensions.getPublication
import org.readium.r2.shared.publication.Publication
import android.content.SharedPreferences

class EpubReaderFragment:VisualReaderFragment (), EpubNavigatorFragment.Listener{

    lateinit var publication: Publication

    lateinit var listener: EpubNavigatorFragment.Listener
    lateinit var navigatorFragment: EpubNavigatorFragment
    lateinit var preferences: SharedPreferences
    lateinit var settings: Settings

    override lateinit var navigator: Navigator


    /**
     * Wraps the lambda in a Listener that reports every tap as handled; it must be called before
     * the first tap, because onTap reads the lateinit listener.
     */
    fun setEpubNavigatorFragmentListener(listener:(PointF) -> Unit) {
         this.listener = object : EpubNavigatorFragment.Listener {
            override fun onTap(point: PointF): Boolean {
                listener(point)
                return true
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Throws IllegalStateException if the argument is missing or no book is stored under that
        // id.
        val publicationIdValue = checkNotNull(requireArguments().getString(PUBLICATION_ID_ARG))
        val book = checkNotNull(ServiceRepository.book[publicationIdValue])
        val publicationUrl = book.url.toString()
        val publicationId = book.publicationId
        // Preferences and settings are only assigned while the fragment is attached to an
        // activity.
        activity?.apply {
            preferences =
                getSharedPreferences("org.readium.r2.settings", Context.MODE_PRIVATE)
            settings =
                Settings(preferences, this)
        }

        val intent = Intent().apply {
            putExtra(ServiceRepository.publicationIdName, publicationId)
        }

        // Retrieve the publication.
        publication = intent.getPublication(null)

        // The factory must be set before super.onCreate, because child fragments restored during
        // that call are recreated through it.
        childFragmentManager.fragmentFactory =
            EpubNavigatorFragment.createFactory(
                publication,
                baseUrl = publicationUrl,
                initialLocator = null,
                listener = this
            )

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            super.onCreateView(inflater, container, savedInstanceState)

        val tag = getString(R.string.epub_navigator_tag)

        // On recreation the child manager restores the navigator itself, so it is only added the
        // first time; both paths then find it by the same tag.
        if (savedInstanceState == null) {
            childFragmentManager.commitNow {
                add(
                    R.id.fragment_reader_container,
                    EpubNavigatorFragment::class.java,
                    Bundle(),
                    tag
                )
            }
        }
        navigator = childFragmentManager.findFragmentByTag(tag) as Navigator
        navigatorFragment = navigator as EpubNavigatorFragment

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navigatorFragment.lifecycleScope.launchWhenStarted {
            // With no stored value the index is 0, which picks the first colour in the list.
            val index = preferences.getInt("appearance", 0)
            val backgroundsColors =
                mutableListOf("#ffffff", "#faf4e8", "#000000")
            navigatorFragment.resourcePager
                .setBackgroundColor(Color.parseColor(backgroundsColors[index]))
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.apply {
            // A new Settings is built on every resume and pointed at the navigator's current
            // resourcePager.
            settings = Settings(
                preferences,
                this
            )
            settings.resourcePager = navigatorFragment.resourcePager
        }
    }

    /**
     * The navigator calls this because onCreate passes this fragment as its listener; the tap is
     * always reported as handled.
     */
    override fun onTap(point: PointF): Boolean {
        listener.onTap(point)
        return true
    }

    companion object {
        private const val PUBLICATION_ID_ARG = "publicationId"
        /**
         * onCreate reads the id back, so a book must already be stored in ServiceRepository.book
         * under it.
         */
        fun newInstance(id: String) =
            EpubReaderFragment().apply {
                arguments = Bundle().apply {
                    putString(PUBLICATION_ID_ARG, id)
                }
            }

    }
}
