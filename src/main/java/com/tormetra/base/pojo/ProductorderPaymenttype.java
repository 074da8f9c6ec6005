/*
 * Payment record of a product order at a cash desk, with payment type, payment service provider,
 * an optional signature, a currency code and the total and given amounts. Its list of payment
 * service transactions is marked @JsonIgnore on the field and on both accessors. As a result,
 * Jackson leaves the list out when reading or writing JSON, and callers have to fill it
 * themselves. getPaymentservicetransaction then searches that list by internal code.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A payment of a product order: payment type, currency, total and given amount (may be null) at a
 * cash desk, with the payment service transactions that carried it.
 */
public class ProductorderPaymenttype extends SyncBase {

    private long productorder_id;
    private long cashdesk_id;
    private long paymenttype_id;
    private long paymentserviceprovider_id;
    /**
     * Boxed Long, unlike the other ids, so a payment without a signature holds null rather than 0.
     */
    private Long signature_id;
    private String currencyisocode;
    /**
     * total and given are boxed Doubles and may be null, so unboxing them without a check would
     * throw.
     */
    private Double total;
    private Double given;
    @JsonIgnore
    private List<Paymentservicetransaction> paymentservicetransactions;

    public ProductorderPaymenttype() {
    }

    public long getProductorder_id() {
        return productorder_id;
    }

    public void setProductorder_id(long productorder_id) {
        this.productorder_id = productorder_id;
    }

    public long getCashdesk_id() {
        return cashdesk_id;
    }

    public void setCashdesk_id(long cashdesk_id) {
        this.cashdesk_id = cashdesk_id;
    }

    public long getPaymenttype_id() {
        return paymenttype_id;
    }

    public void setPaymenttype_id(long paymenttype_id) {
        this.paymenttype_id = paymenttype_id;
    }

    public long getPaymentserviceprovider_id() {
        return paymentserviceprovider_id;
    }

    public void setPaymentserviceprovider_id(long paymentserviceprovider_id) {
        this.paymentserviceprovider_id = paymentserviceprovider_id;
    }

    public Long getSignature_id() {
        return signature_id;
    }

    public void setSignature_id(Long signature_id) {
        this.signature_id = signature_id;
    }

    public String getCurrencyisocode() {
        return currencyisocode;
    }

    public void setCurrencyisocode(String currencyisocode) {
        this.currencyisocode = currencyisocode;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getGiven() {
        return given;
    }

    public void setGiven(Double given) {
        this.given = given;
    }

    @JsonIgnore
    public List<Paymentservicetransaction> getPaymentservicetransactions() {
        return paymentservicetransactions;
    }

    @JsonIgnore
    public void setPaymentservicetransactions(List<Paymentservicetransaction> paymentservicetransactions) {
        this.paymentservicetransactions = paymentservicetransactions;
    }

    /**
     * Returns the first payment service transaction with the internal code, or null.
     */
    public Paymentservicetransaction getPaymentservicetransaction(String codeinternal) {
        // Returns null when the list was never set or no code is given, rather than throwing.
        if (paymentservicetransactions != null && codeinternal != null) {
            for (Paymentservicetransaction t : paymentservicetransactions) {
                // Calls equals on the argument, which is known to be non-null here, so a
                // transaction whose code is null simply fails to match. The first match in list
                // order is returned, so when codes are duplicated, the later transactions are
                // never returned.
                if (codeinternal.equals(t.getCodeinternal())) {
                    return t;
                }
            }
        }
        return null;
    }
}
