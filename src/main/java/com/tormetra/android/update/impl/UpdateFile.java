package com.tormetra.android.update.impl;

import java.util.List;

/**
 * Answer of the update server to the update check (parsed with Gson): the updates it offers.
 */
public class UpdateFile {

    private List<Update> updates;

    public List<Update> getUpdates() {
        return updates;
    }
}
