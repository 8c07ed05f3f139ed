/*
 * Holds bindings for four one-view panel layouts, each wrapping its single root as a typed view.
 * Every inflate goes through inflatePanel, which builds the layout, attaches it when asked, and
 * returns the root cast to the view type that the binding's constructor expects.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.server.auditor.ssh.client.R

/* The views of the four panel layouts of ContainerAdapter: each panel is its one view. */

private fun <V : View> inflatePanel(layout: Int, inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): V {
    val root = inflater.inflate(layout, parent, false)
    // attachToParent needs a non-null parent; the !! throws NullPointerException otherwise.
    if (attachToParent) parent!!.addView(root)
    // V is erased at runtime, so this cast checks nothing itself. A root of the wrong class fails
    // where the result meets the constructor's parameter type, as a ClassCastException inside the
    // binding's inflate.
    @Suppress("UNCHECKED_CAST")
    return root as V
}

class TitlePanelBinding private constructor(val root: TextView) {
    companion object {
        /**
         * JvmStatic lets Java callers write TitlePanelBinding.inflate(...) directly, without
         * naming the companion object.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            TitlePanelBinding(inflatePanel(R.layout.title_panel, inflater, parent, attachToParent))
    }
}

class TextPanelBinding private constructor(val root: TextView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            TextPanelBinding(inflatePanel(R.layout.text_panel, inflater, parent, attachToParent))
    }
}

class ImagePanelBinding private constructor(val root: ImageView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ImagePanelBinding(inflatePanel(R.layout.image_panel, inflater, parent, attachToParent))
    }
}

class ProgressPanelBinding private constructor(val root: ProgressBar) {
    companion object {
        /**
         * The root must be a ProgressBar; the progress_panel layout is bound as that single view.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ProgressPanelBinding(inflatePanel(R.layout.progress_panel, inflater, parent, attachToParent))
    }
}
