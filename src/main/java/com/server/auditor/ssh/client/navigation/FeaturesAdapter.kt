/*
 * Shows a list of features in a RecyclerView, one row per feature. Each feature is given as three
 * Android resource ids, for its title, description and image. A row is bound through the
 * onboarding feature item view binding, and the whole list can be replaced at any time.
 */
package com.server.auditor.ssh.client.navigation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.OnboardingFeatureItemBinding

/** The premium features list's rows: each feature's image, title and description. */
class FeaturesAdapter : RecyclerView.Adapter<FeaturesAdapter.Holder>() {

    /**
     * The fields hold resource ids, not text or images; they are resolved when a row is bound.
     */
    class FeatureItem(val titleRes: Int, val descriptionRes: Int, val imageRes: Int)

    class Holder(val binding: OnboardingFeatureItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<FeatureItem> = emptyList()

    /**
     * The caller's list is kept by reference and every row is redrawn, with no diffing.
     */
    fun setItems(items: List<FeatureItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(OnboardingFeatureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.title.setText(item.titleRes)
        holder.binding.description.setText(item.descriptionRes)
        holder.binding.featureImage.setActualImageResource(item.imageRes)
    }

    override fun getItemCount() = items.size
}
