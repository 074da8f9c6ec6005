package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local register of processings.
 */
public class ProcessingRegister extends IdentityBase {

    public ProcessingRegister() {
    }
}
