package com.tormetra.base.pojo;

/**
 * The data of one TSE transaction step (start or finish) of an order or cash transit: number,
 * signature counter, log time (seconds), process data, algorithm, signature and public key, or the
 * error and operation if the step failed. transactionNumber may be null.
 */
public class TSETransactionData {

    private Long transactionNumber;
    private long signatureCount;
    private long logtime;
    private String processData;
    private String algorithm;
    private String signature;
    private String publickey;
    private long objectId;
    private String objectType;
    private String tseOperation;
    private String error;

    public TSETransactionData() {
    }

    public Long getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(Long transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public long getSignatureCount() {
        return signatureCount;
    }

    public void setSignatureCount(long signatureCount) {
        this.signatureCount = signatureCount;
    }

    public long getLogtime() {
        return logtime;
    }

    public void setLogtime(long logtime) {
        this.logtime = logtime;
    }

    public String getProcessData() {
        return processData;
    }

    public void setProcessData(String processData) {
        this.processData = processData;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPublickey() {
        return publickey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getTseOperation() {
        return tseOperation;
    }

    public void setTseOperation(String tseOperation) {
        this.tseOperation = tseOperation;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * The kinds of object a transaction belongs to.
     */
    public enum Objecttype {
        PRODUCTORDER,
        CASH_TRANSIT;

        public String getName() {
            return name();
        }
    }
}
