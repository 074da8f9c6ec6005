/*
 * A record of one request to a payment service provider: type, provider and optional order payment
 * ids, internal and provider codes, and request and result text. It owns a list of
 * Paymentservicerecovery children. setId pushes the transaction id down to every child present at
 * that moment. The child list is left out of Jackson JSON through @JsonIgnore.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Paymentservicetransaction extends SyncBase {

    private long paymentservicetransactiontype_id;
    private String requestdate;
    /**
     * A nullable Long, unlike the other id fields.
     */
    private Long productorderPaymenttype_id;
    private long paymentserviceprovider_id;
    private String codeprovider;
    private String codeinternal;
    private String resultdata;
    private String requestdata;

    /**
     * Null until addPaymentservicerecovery or the setter provides a list.
     */
    @JsonIgnore
    private List<Paymentservicerecovery> paymentservicerecoveries;

    /**
     * Overrides the SyncBase setter, so any id assignment made through it also reaches the
     * children currently in the list.
     */
    @Override
    public void setId(long id) {
        super.setId(id);
        setIdToSubobjects(id);
    }

    /**
     * Does nothing while the list is null. Otherwise every child gets the same id.
     */
    private void setIdToSubobjects(long id) {
        if (paymentservicerecoveries != null) {
            for (Paymentservicerecovery psr : paymentservicerecoveries) {
                psr.setPaymentservicetransaction_id(id);
            }
        }
    }

    public long getPaymentserviceprovider_id() {
        return paymentserviceprovider_id;
    }

    public void setPaymentserviceprovider_id(long paymentserviceprovider_id) {
        this.paymentserviceprovider_id = paymentserviceprovider_id;
    }

    public long getPaymentservicetransactiontype_id() {
        return paymentservicetransactiontype_id;
    }

    public void setPaymentservicetransactiontype_id(long paymentservicetransactiontype_id) {
        this.paymentservicetransactiontype_id = paymentservicetransactiontype_id;
    }

    public Long getProductorderPaymenttype_id() {
        return productorderPaymenttype_id;
    }

    public void setProductorderPaymenttype_id(Long productorderPaymenttype_id) {
        this.productorderPaymenttype_id = productorderPaymenttype_id;
    }

    public String getCodeinternal() {
        return codeinternal;
    }

    public void setCodeinternal(String codeinternal) {
        this.codeinternal = codeinternal;
    }

    public String getCodeprovider() {
        return codeprovider;
    }

    public void setCodeprovider(String codeprovider) {
        this.codeprovider = codeprovider;
    }

    public String getRequestdate() {
        return requestdate;
    }

    public void setRequestdate(String requestdate) {
        this.requestdate = requestdate;
    }

    public String getRequestdata() {
        return requestdata;
    }

    public void setRequestdata(String requestdata) {
        this.requestdata = requestdata;
    }

    public String getResultdata() {
        return resultdata;
    }

    public void setResultdata(String resultdata) {
        this.resultdata = resultdata;
    }

    @JsonIgnore
    public List<Paymentservicerecovery> getPaymentservicerecoveries() {
        return paymentservicerecoveries;
    }

    /**
     * Does not pass the current id to the new children. They keep their own id until setId is
     * called again.
     */
    public void setPaymentservicerecoveries(List<Paymentservicerecovery> paymentservicerecoveries) {
        this.paymentservicerecoveries = paymentservicerecoveries;
    }

    /**
     * Creates the list lazily. The added child's transaction id is not set here.
     */
    public void addPaymentservicerecovery(Paymentservicerecovery paymentservicerecovery) {
        if (paymentservicerecoveries == null) {
            paymentservicerecoveries = new ArrayList<>();
        }
        paymentservicerecoveries.add(paymentservicerecovery);
    }
}
