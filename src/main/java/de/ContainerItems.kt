/*
 * Pairs four kinds of panel-list items with the holders that draw them. Each item reports a fixed
 * view type: title 0, text 1, image 2, progress 3. Each holder extends AdapterRegistry for one
 * item class and, in bindPanel, copies that item's one value onto its binding's root view. Holders
 * keep their binding so every rebind reaches the same root.
 */
package de

import app.ui.binding.ImagePanelBinding
import app.ui.binding.ProgressPanelBinding
import app.ui.binding.TextPanelBinding
import app.ui.binding.TitlePanelBinding
import le.AdapterRegistry
import sharing.ActionModeCallbackProvider

/** An item of a panel list (ContainerAdapter); its view type picks the panel that shows it. */
interface ContainerItem {
    /**
     * The four implementations below return distinct numbers, so a view type alone tells which
     * holder class must show an item.
     */
    val viewType: Int
}

class TitleItem(val title: String) : ContainerItem {
    override val viewType get() = 0
}

class TextItem(val text: String) : ContainerItem {
    override val viewType get() = 1
}

class ImageItem(val drawableRes: Int) : ContainerItem {
    override val viewType get() = 2
}

class ProgressItem(val progress: Int) : ContainerItem {
    override val viewType get() = 3
}

class TitleViewHolder(private val binding: TitlePanelBinding, listener: ActionModeCallbackProvider) :
    AdapterRegistry<TitleItem>(binding.root, listener) {
    override fun bindPanel(item: TitleItem, animate: Boolean) {
        binding.root.text = item.title
    }
}

class TextViewHolder(private val binding: TextPanelBinding, listener: ActionModeCallbackProvider) :
    AdapterRegistry<TextItem>(binding.root, listener) {
    override fun bindPanel(item: TextItem, animate: Boolean) {
        binding.root.text = item.text
    }
}

class ImageViewHolder(private val binding: ImagePanelBinding, listener: ActionModeCallbackProvider) :
    AdapterRegistry<ImageItem>(binding.root, listener) {
    override fun bindPanel(item: ImageItem, animate: Boolean) {
        // The value is a drawable resource id and is applied directly to the root image view on
        // each bind.
        binding.root.setImageResource(item.drawableRes)
    }
}

class ProgressViewHolder(private val binding: ProgressPanelBinding, listener: ActionModeCallbackProvider) :
    AdapterRegistry<ProgressItem>(binding.root, listener) {
    override fun bindPanel(item: ProgressItem, animate: Boolean) {
        // The progress number is assigned to the root as is, with no clamping in this code.
        binding.root.progress = item.progress
    }
}
