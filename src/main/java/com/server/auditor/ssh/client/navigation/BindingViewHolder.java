/*
 * Wraps a view binding in a RecyclerView view holder: the binding's root becomes the item view,
 * and the binding is kept so adapters can reach the item's child views directly.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import kotlin.jvm.internal.Intrinsics;

public class BindingViewHolder extends RecyclerView.ViewHolder {

    private final ViewBinding binding;

    public final ViewBinding getBinding() {
        return this.binding;
    }

    public BindingViewHolder(ViewBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }
}
