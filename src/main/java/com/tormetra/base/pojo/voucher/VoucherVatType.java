package com.tormetra.base.pojo.voucher;

/**
 * The VAT type of a voucher sales unit; each constant is named <country ISO code>_<VAT id>.
 */
public enum VoucherVatType {
}
