/*
 * Holds one cash movement of a cash book (amount, currency, type ids, person) and can register it
 * on a TSE. storeOnTSE runs a start step and then a finish step on one TSE transaction, tagging
 * each step's TSETransactionData with this object's id and appending it to the list, and it sets
 * transactionnumber from the start response. buildDepositOrWithdrawlProcessData turns the amount
 * into a byte payload whose prefix depends on practice mode. The id written into the transaction
 * data comes from SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.tse.ITSE;
import com.tormetra.base.poji.tse.ITSETransaction;
import com.tormetra.base.poji.tse.ITransactionRequest;
import com.tormetra.base.pojo.system.Transactiontype;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import java9.util.concurrent.CompletableFuture;

public class Cashtransit extends SyncBase {

    /**
     * Fixed ids 1 to 4. The predicates compare ids. isCashtransit is true for both INSERTION and
     * REMOVAL, so callers can treat the two directions alike.
     */
    public enum Transittype {

        EXCHANGE_MONEY(1),
        INSERTION(2),
        REMOVAL(3),
        DIFFERENCE(4);

        private final long id;
        Transittype(long id){
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public boolean isExchangeMoney() {
            return getId() == EXCHANGE_MONEY.getId();
        }

        public boolean isCashtransit() {
            return getId() == INSERTION.getId() || getId() == REMOVAL.getId();
        }

        public boolean isDifference(){
            return getId() == DIFFERENCE.getId();
        }

    }

    private long createdAt;
    private double amount;
    private String currencyisocode;
    private long cashbook_id;
    private Long person_id;
    private long transactiontype_id;
    private long businesscasetype_id;
    private String tseserialnumber;
    private long cashtransittype_id;
    /**
     * Null until the first addTSETransactionData call or the setter. storeOnTSE appends one entry
     * per completed TSE step, so a full run adds two entries.
     */
    private List<TSETransactionData> tseTransactionData;
    /**
     * Boxed, so it stays null until storeOnTSE receives the start response.
     */
    private Long transactionnumber;

    /**
     * Kept beside cashtransittype_id. Nothing in this class copies one field into the other.
     */
    @Deprecated
    private long transittype_id;

    public Cashtransit() {}

    /**
     * Leaves tseTransactionData and transactionnumber null and the deprecated transittype_id at 0.
     */
    public Cashtransit(long createdAt, double amount, String currencyisocode, long cashbook_id, Long person_id,
                       long transactiontype_id, long businesscasetype_id, String tseserialnumber,
                       long cashtransittype_id) {

        this.createdAt = createdAt;
        this.amount = amount;
        this.currencyisocode = currencyisocode;
        this.cashbook_id = cashbook_id;
        this.person_id = person_id;
        this.transactiontype_id = transactiontype_id;
        this.businesscasetype_id = businesscasetype_id;
        this.tseserialnumber = tseserialnumber;
        this.cashtransittype_id = cashtransittype_id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyisocode() {
        return currencyisocode;
    }

    public void setCurrencyisocode(String currencyisocode) {
        this.currencyisocode = currencyisocode;
    }

    public long getCashbook_id() {
        return cashbook_id;
    }

    public void setCashbook_id(long cashbook_id) {
        this.cashbook_id = cashbook_id;
    }

    public Long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(Long person_id) {
        this.person_id = person_id;
    }

    public long getTransactiontype_id() {
        return transactiontype_id;
    }

    public void setTransactiontype_id(long transactiontype_id) {
        this.transactiontype_id = transactiontype_id;
    }

    public long getBusinesscasetype_id() {
        return businesscasetype_id;
    }

    public void setBusinesscasetype_id(long businesscasetype_id) {
        this.businesscasetype_id = businesscasetype_id;
    }

    public String getTseserialnumber() {
        return tseserialnumber;
    }

    public void setTseserialnumber(String tseserialnumber) {
        this.tseserialnumber = tseserialnumber;
    }

    public long getCashtransittype_id() {
        return cashtransittype_id;
    }

    public void setCashtransittype_id(long cashtransittype_id) {
        this.cashtransittype_id = cashtransittype_id;
    }

    public List<TSETransactionData> getTseTransactionData() {
        return tseTransactionData;
    }

    public void setTseTransactionData(List<TSETransactionData> tseTransactionData) {
        this.tseTransactionData = tseTransactionData;
    }

    /**
     * Creates the list lazily on first use. Entries are appended without any duplicate check.
     */
    public void addTSETransactionData(TSETransactionData transactionData) {
        if(this.tseTransactionData == null) {
            this.tseTransactionData = new ArrayList<>();
        }
        this.tseTransactionData.add(transactionData);
    }

    public Long getTransactionnumber() {
        return transactionnumber;
    }

    public void setTransactionnumber(Long transactionnumber) {
        this.transactionnumber = transactionnumber;
    }

    @Deprecated
    public long getTransittype_id() {
        return transittype_id;
    }

    @Deprecated
    public void setTransittype_id(long transittype_id) {
        this.transittype_id = transittype_id;
    }

    /**
     * The returned future completes with this object only after create, start, optional wait and
     * finish have all run in order. An exception in any stage completes it exceptionally and skips
     * the later stages, so the object may end up holding only the start data.
     */
    public CompletableFuture<Cashtransit> storeOnTSE(ITSE tse, boolean practiceMode, boolean doWaitBetweenStartAndEndTransaction, long waitForMS){

        // Both requests are built before any stage runs. The end request receives this object.
        ITransactionRequest startTransactionRequest = tse.createStartTransactionRequest(practiceMode);
        ITransactionRequest finishTransactionRequest = tse.createEndTransactionRequest(practiceMode, this);

        // Kept in a local so the stage after start can hand the same started ITSETransaction on to
        // finish.
        CompletableFuture<ITSETransaction> startTransaction = tse.createTransaction();

        return startTransaction.thenCompose(t -> t.start(startTransactionRequest))
            .thenCompose(r -> {
                this.transactionnumber = r.getTransactionNumber();
                TSETransactionData data = r.getTransactionData();
                data.setObjectType(TSETransactionData.Objecttype.CASH_TRANSIT.getName());
                data.setObjectId(this.getId());
                this.addTSETransactionData(data);
                // Returns the already completed transaction future rather than the start response,
                // so the next stage receives the transaction itself.
                return startTransaction;
            })
            .thenCompose(t -> {
                // The sleep blocks whichever thread runs this stage. waitForMS has no effect when
                // the flag is false.
                if(doWaitBetweenStartAndEndTransaction) {
                    try {
                        Thread.sleep(waitForMS);
                    } catch (InterruptedException e) {
                        // An interrupted wait is only logged, and the finish step still runs.
                        WiLog.e(e);
                    }
                }
                return t.finish(finishTransactionRequest);
            })
            .thenApply(r -> {
                // The finish data is tagged the same way as the start data, using the id as it is
                // when this stage runs.
                TSETransactionData data = r.getTransactionData();
                data.setObjectType(TSETransactionData.Objecttype.CASH_TRANSIT.getName());
                data.setObjectId(this.getId());
                this.addTSETransactionData(r.getTransactionData());
                return this;
            });
    }

    /**
     * The prefix is the Transactiontype description chosen by practiceMode. Both <Value>
     * placeholders in the template are replaced by the same formatted amount. For example, if the
     * format renders 12.5 as "12.50", the tail becomes "^0.00_0.00_0.00_0.00_12.50^12.50:Bar".
     */
    public byte[] buildDepositOrWithdrawlProcessData(boolean practiceMode){
        String processDataType;
        if(practiceMode){
            processDataType = Transactiontype.AVTRAINING.getDescription();
        }else{
            processDataType = Transactiontype.BELEG.getDescription();
        }

        String processDataString = processDataType+"^0.00_0.00_0.00_0.00_<Value>^<Value>:Bar";
        DecimalFormat df = Productorder.buildDecimalFormat();

        // getBytes() without an argument encodes with the platform default charset.
        return processDataString.replaceAll("<Value>", df.format(getAmount())).getBytes();
    }

}
