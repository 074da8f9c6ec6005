/*
 * Declares no fields or methods beyond its empty constructor, so all of its state is inherited
 * from SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A self-picker.
 */
public class Selfpicker extends SyncBase {

    public Selfpicker() {
    }
}
