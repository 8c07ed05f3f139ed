package com.server.auditor.ssh.client.navigation;

import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemBinding;

import internal.Intrinsics;

/**
 * Holds an item binding, whose root becomes the holder's itemView.
 */
public class BindingViewHolder extends RecyclerView.ViewHolder {

    private final ItemBinding binding;

    public final ItemBinding getBinding() {
        return this.binding;
    }

    public BindingViewHolder(ItemBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }
}
