/*
 * Person record adding no fields of its own to SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A person.
 */
public class Person extends SyncBase {

    public Person() {
    }
}
