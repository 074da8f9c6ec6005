package com.tormetra.base.pojo.voucher;

/**
 * Common base of the voucher data types (vouchers, their templates, sales units and prices).
 */
public abstract class VoucherBase {
}
