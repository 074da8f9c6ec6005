package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local change of location; its presence changes refer to it.
 */
public class SimpleLocationChange extends IdentityBase {

    public SimpleLocationChange() {
    }
}
