package com.server.auditor.ssh.client.database.models;

import android.text.TextUtils;

/**
 * A shortcut of the terminal's extra keyboard: the keys it presses together, and its place in the
 * shortcut row (lower comes first).
 */
public class ShortcutsTrainDBModel extends DbModelAbstract {

    private static final String SEPARATOR = "\n";

    public ShortcutsTrainDBModel() {
    }

    public ShortcutsTrainDBModel(String[] keys, double order) {
        values.put("keys", TextUtils.join(SEPARATOR, keys));
        values.put("sort_order", order);
    }

    public String[] getKeys() {
        return values.getAsString("keys").split(SEPARATOR);
    }

    public double getOrder() {
        return values.getAsDouble("sort_order");
    }
}
