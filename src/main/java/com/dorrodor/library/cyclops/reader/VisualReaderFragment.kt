package com.dorrodor.library.cyclops.reader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorrodor.library.cyclops.R
import org.readium.r2.navigator.Navigator

/**
 * A reader screen: its view is the container that the navigator is added to.
 */
abstract class VisualReaderFragment : Fragment() {

    abstract val navigator: Navigator

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_reader, container, false)
}
