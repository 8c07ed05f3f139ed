package com.server.auditor.ssh.client.database.adapters;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import keylist.MultiKeyItem;

/**
 * Reads the account's multi-keys from the JSON that the account keeps them in: an array of
 * objects, each with the array "keys" of its parts.
 */
public class MultiKeyDBAdapter {

    public Collection<MultiKeyItem> getItemsForBaseAdapter(String json) {
        List<MultiKeyItem> items = new ArrayList<>();
        for (JsonElement multiKey : JsonParser.parseString(json).getAsJsonArray()) {
            items.add(new MultiKeyItem(multiKey.getAsJsonObject().getAsJsonArray("keys").size()));
        }
        return items;
    }
}
