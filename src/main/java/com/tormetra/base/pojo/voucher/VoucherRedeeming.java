package com.tormetra.base.pojo.voucher;

/**
 * How a voucher is redeemed.
 */
public class VoucherRedeeming extends VoucherBase {

    public VoucherRedeeming() {
    }
}
