package com.server.auditor.ssh.client.iaas.aws.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.HostBucketWrapper
import sharing.ActionModeCallbackProvider
import sharing.ItemClickInfo

/** The bucket grid's adapter: one card a bucket; a tap goes to the screen. */
class ConnectionSelectionListener(private val provider: ActionModeCallbackProvider) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class BucketItem(val bucket: HostBucketWrapper)

    val items: MutableList<Any> = mutableListOf()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.s3_bucket_item, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as BucketItem
        holder.itemView.findViewById<TextView>(R.id.label).text = item.bucket.bucketName
        holder.itemView.setOnClickListener {
            provider.onItemSelectionChanged(holder.bindingAdapterPosition, ItemClickInfo { _, _ -> })
        }
    }
}
