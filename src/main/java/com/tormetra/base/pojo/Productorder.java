/*
 * Models a point-of-sale order that holds line items, payments, preorder ids, voucher data and
 * fiscal TSE transaction records, and serves as a data-binding source. The two TSE methods share a
 * single future: startOnTSE completes it with the opened transaction, and finishOnTSE waits on it,
 * so start must run before finish. Both methods append their results to the TSE record list, which
 * buildQRCodeString later reads. When the TSE transaction is finished, buildProcessData joins
 * tax-rate sums and payment sums into one string. setId copies the order id down to items,
 * payments and TSE records, and validate gathers error messages instead of throwing.
 */
package com.tormetra.base.pojo;

import androidx.databinding.Bindable;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.core.wibase.BR;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.Order;
import com.tormetra.base.poji.tse.ITSE;
import com.tormetra.base.poji.tse.ITSETransaction;
import com.tormetra.base.poji.tse.ITransactionRequest;
import com.tormetra.base.pojo.system.Businesscasetype;
import com.tormetra.base.pojo.system.Transactiontype;
import com.tormetra.base.pojo.voucher.Voucher;
import com.tormetra.pos.calc.PosCalculationException;
import com.tormetra.pos.calc.PosCalculator;
import com.tormetra.pos.calc.pojo.ProductorderCalculable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Relies on the deprecated total, vatamount and given fields in validate, getChange and
 * isCompleteable, so those fields still carry live data.
 */
public class Productorder extends SyncBase implements Order<Productorderitem>, Serializable, ProductorderCalculable {

	public static final long WISYSTEMTABLEID = 185;

	private static final String LOGTAG = Productorder.class.getName();

	/**
	 * A single static calculator shared by all orders and used by the tax-sum builders; validate
	 * creates its own instance instead.
	 */
	@JsonIgnore
	private static final transient PosCalculator calculator = new PosCalculator();

	private long status;
	@Deprecated
	private Double total;
	private Long cashdesk_id;
	private Long customer_id;
	private Long creator_person_id;
	private long location_id;
	private long productordertype_id;
	private long deliverydate;
	private Long transactiontype_id;
	/**
	 * When null, validateOrderitems uses calculation version 3, which buildSumsByTaxes always
	 * uses.
	 */
	private Integer calcversion;

	//Beleg/Bonnummer
	private Long receiptnumber;

	@Deprecated
	private Double given;

	@Deprecated
	private Double discount;

	@Deprecated
	private Double vatamount;

	private String receipttext;

	/**
	 * Primitive, so it reads as 0.0 until set; its setter raises a change notification for
	 * bindings.
	 */
	private double roundingAmount;

	/**
	 * Kassenbelegnummer.
	 */
	private String receiptref;

	/**
	 * The Cashdesk serial number.
	 */
	private String cashdeskSerialNumber;

	//ZBON-Nummer
	private Long zbonnumber;

	//Latest export
	private Long exported_id;

	//All the Preorders which are already in the Productorder
	@JsonIgnore
	List<Long> preorderIds;

	@JsonIgnore
	private Productorderloyalty productorderloyalty;

	/**
	 * Created once per order and completed at most once, by startOnTSE; later complete calls have
	 * no effect, so each order can open only one TSE transaction.
	 */
	@JsonIgnore
	private final transient CompletableFuture<ITSETransaction> transactionFuture = new CompletableFuture<>();


	@JsonIgnore
	private List<ProductorderPaymenttype> productorderpayments;

	/**
	 * Null until set; isEmpty and the voucher methods accept null, but addOrderItem and
	 * removeOrderItem need a list here first.
	 */
	@JsonIgnore
	private List<Productorderitem> orderitemList;

	//TSE order: 0 start, 1 finish
	@JsonIgnore
	private List<TSETransactionData> tseTansactions;

	private Long orderbegin;
	/**
	 * Filled from the start record when startOnTSE succeeds and written into the QR code.
	 */
	private Long tsetransactionnumber;

	private String tseserialnumber;

	/**
	 * When set, buildQRCodeString returns its QR data and ignores the TSE records.
	 */
	@JsonIgnore
	private ScuTransactionData scuTransaction;

	private Voucher activeBasketVoucher;

	/**
	 * Kept in step with the item list by setOrderItems, addOrderItem and removeOrderItem, and
	 * checked against the real count in validateOrderitems.
	 */
	private Long orderitemcount;
	private Long paymentitemcount;

	/**
	 * Starts with an empty preorder list so the preorder methods can add without a null check.
	 */
	public Productorder() {
		super();
		preorderIds = new ArrayList<>();
	}

	/**
	 * Get a DecimalFormat
	 * @return the DecimalFormat
	 */
	static DecimalFormat buildDecimalFormat() {
		// Builds a new instance on each call, with no grouping and exactly two decimals; e.g. 0.5
		// becomes "0.50" and 1234.567 becomes "1234.57".
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		// Sets the separator explicitly so output never depends on the default locale, which could
		// give "12,50" instead of "12.50".
		decimalFormatSymbols.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(decimalFormatSymbols);
		return df;
	}

	@Override
	public void setId(long id) {
		super.setId(id);
		// Cascades the id at once, so children added after this call keep their old id until setId
		// runs again.
		setProductorderIdToSubObjects(id);
	}

	//ID kaskadieren
	private void setProductorderIdToSubObjects(long id) {
		if(!isEmpty()) {
			for(Productorderitem orderitem : orderitemList) {
				orderitem.setProductorder_id(id);
			}
		}
		if(hasPayments()) {
			for(ProductorderPaymenttype payment : productorderpayments) {
				payment.setProductorder_id(id);
			}
		}
		if(getTseTansactions() != null && !getTseTansactions().isEmpty()) {
			for(TSETransactionData transaction : tseTansactions) {
				transaction.setObjectId(id);
				// Also sets the object type, so records created without an id end up fully linked.
				transaction.setObjectType(TSETransactionData.Objecttype.PRODUCTORDER.getName());
			}
		}
	}

	/* Geter & Setter */

	public Long getTransactiontype_id() {
		return transactiontype_id;
	}

	public void setTransactiontype_id(Long transactiontype_id) {
		this.transactiontype_id = transactiontype_id;
	}

	public List<Productorderitem> getOrderitemList() {
		return orderitemList;
	}

	public void setOrderitemList(List<Productorderitem> orderitemList) {
		this.orderitemList = orderitemList;
	}

	public Long getOrderbegin() {
		return orderbegin;
	}

	public void setOrderbegin(Long orderbegin) {
		this.orderbegin = orderbegin;
	}

	public Long getTsetransactionnumber() {
		return tsetransactionnumber;
	}

	public void setTsetransactionnumber(Long tsetransactionnumber) {
		this.tsetransactionnumber = tsetransactionnumber;
	}

	public String getReceiptref() {
		return receiptref;
	}

	public void setReceiptref(String receiptref) {
		this.receiptref = receiptref;
	}

	public String getCashdeskSerialNumber() {
		return cashdeskSerialNumber;
	}

	public void setCashdeskSerialNumber(String cashdeskSerialNumber) {
		this.cashdeskSerialNumber = cashdeskSerialNumber;
	}

	public List<TSETransactionData> getTseTansactions() {
		return tseTansactions;
	}

	public void setTseTansactions(List<TSETransactionData> tseTansactions) {
		this.tseTansactions = tseTansactions;
	}

	public ScuTransactionData getScuTransaction(){
		return scuTransaction;
	}
	/**
	 * Named apart from the setters, so bean-style tools do not treat it as a property.
	 */
	public void applyScuTransaction(ScuTransactionData scuTransaction){
		this.scuTransaction = scuTransaction;
	}

	public long getDeliverydate() {
		return deliverydate;
	}

	public void setDeliverydate(long deliverydate) {
		this.deliverydate = deliverydate;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public long getProductordertype_id() {
		return productordertype_id;
	}

	public void setProductordertype_id(long productordertype_id) {
		this.productordertype_id = productordertype_id;
	}

	@Deprecated
	public @Bindable Double getGiven() {
		return given;
	}

	@Deprecated
	public void setGiven(Double given) {
		this.given = given;
		notifyPropertyChanged(BR.given);
	}

	/**
	 * Wurden overritemList angelegt? (unabhaengig von den Preisen)
     */
	public boolean isEmpty() {
		// True for a null or empty list; item prices are not checked.
		return orderitemList==null || orderitemList.isEmpty();
	}

	public boolean isCompleteable() {
		// Depends only on the deprecated given field; payments set through setProductorderpayments
		// have no effect on it.
		return given != null;
	}

	public Long getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(Long customer_id) {
		this.customer_id = customer_id;
	}

	@Deprecated
	public Double getDiscount() {
		return discount;
	}

	@Deprecated
	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	@Deprecated
	public Double getVatamount() {
		return vatamount;
	}

	@Override
	@Deprecated
	public void setVatamount(Double vatamount) {
		this.vatamount = vatamount;
	}

	@Deprecated
	public @Bindable Double getTotal() {
		return total;
	}

	@Override
	@Deprecated
	public void setTotal(Double total) {
		this.total = total;
		notifyPropertyChanged(BR.total);
	}

	public Long getCashdesk_id() {
		return cashdesk_id;
	}

	public void setCashdesk_id(Long cashdesk_id) {
		this.cashdesk_id = cashdesk_id;
	}

	public Long getReceiptnumber() {
		return receiptnumber;
	}

	public void setReceiptnumber(Long receiptnumber) {
		this.receiptnumber = receiptnumber;
	}

	public Long getExported_id() {
		return exported_id;
	}

	public void setExported_id(Long exported_id) {
		this.exported_id = exported_id;
	}

	public String getReceipttext() {
		return receipttext;
	}

	public void setReceipttext(String receipttext) {
		this.receipttext = receipttext;
	}

	public Long getCreator_person_id() {
		return creator_person_id;
	}

	public void setCreator_person_id(Long creator_person_id) {
		this.creator_person_id = creator_person_id;
	}

	public void addPreorderId(long preorderId) {
		// Recreates the list if setPreorderIds stored null.
		if(preorderIds==null) {
			preorderIds = new ArrayList<>();
		}
		preorderIds.add(preorderId);
	}

	public void removePreorderId(long preorderId) {
		if(preorderIds!=null) {
			// Boxes the id so remove(Object) deletes the value; passing a long would call
			// remove(int) and delete by index.
			preorderIds.remove(Long.valueOf(preorderId));
		}
	}

	/**
	 * PreorderID nicht im Warenkorb marktiert
	 * Diese kann entweder bereits beglichen sein
	 * oder aber einfach nicht im Korb befindlich.
	 * @param preorderId
     * @return
     */
	public boolean isPreorderInBasket(long preorderId) {
		if(preorderIds==null || preorderIds.isEmpty()) {
			return false;
		}

		for(Long pId : preorderIds) {
			// pId is unboxed here, so the values are compared, not the Long references.
			if(pId == preorderId) {
				return true;
			}
		}

		return false;
	}

	@Override
	public Integer getCalcversion() {
		return calcversion;
	}

	@Override
	public void setCalcversion(Integer calcversion) {
		this.calcversion = calcversion;
	}

	/**
	 * Verkauf im normalen Mode.
	 * Achtung, es gibt verschiedene Verkaufsmodis im System (z.B. "Bestellung")
	 */
	@Override
	public boolean isNormalSale() {
		// Only order type 2 counts as a normal sale; e.g. type 5, which isReceiptAbortion checks,
		// does not.
		return getProductordertype_id()==2;
	}

	@Bindable
	@JsonIgnore
	public List<ProductorderPaymenttype> getProductorderpayments() {
		return productorderpayments;
	}

	public void setProductorderpayments(List<ProductorderPaymenttype> productorderpayments) {
		this.productorderpayments = productorderpayments;
		notifyPropertyChanged(BR.productorderpayments);
		// givenAmount is notified as well because getGivenAmount is computed from this list.
		notifyPropertyChanged(BR.givenAmount);
		// A null list leaves the old payment count in place.
		if(productorderpayments!=null) {
			setPaymentitemcount((long)productorderpayments.size());
		}
	}

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	/**
	 * Zahlbetrag (mehrere payments vorausgesetzt)
	 * @return
     */
	@JsonIgnore
	public Double getPaidTotal() {
		// Each total is rounded to two places HALF_UP before it is added; new BigDecimal(double)
		// takes the exact binary value, so a stored 2.675 rounds to 2.67.
		BigDecimal paidAmount = new BigDecimal(0d).setScale(2, RoundingMode.HALF_UP);
		// Null rather than 0 when no payments exist, so callers can tell "no payment" from "paid
		// nothing"; validatePayment relies on this.
		if(productorderpayments==null || productorderpayments.isEmpty()) {
			return null;
		}

		for(ProductorderPaymenttype payment : productorderpayments) {
			paidAmount = paidAmount.add(
					new BigDecimal(payment.getTotal().doubleValue()).setScale(2, RoundingMode.HALF_UP)
			);
		}

		return paidAmount.doubleValue();
	}

	/**
	 * Gegebenen Betrag (mehrere payments vorausgesetzt)
	 * @return
	 */
	@Bindable
	@JsonIgnore
	public Double getGivenAmount() {
		// Unlike getPaidTotal this always returns a number: 0.0 when there are no payments.
		BigDecimal givenAmount = new BigDecimal(0d).setScale(2, RoundingMode.HALF_UP);
		if(productorderpayments!=null && !productorderpayments.isEmpty()) {
			for(ProductorderPaymenttype payment : productorderpayments) {
				givenAmount = givenAmount.add(
						new BigDecimal(payment.getGiven().doubleValue()).setScale(2, RoundingMode.HALF_UP)
				);
			}
		}

		return givenAmount.doubleValue();
	}

	@JsonIgnore
	public void clearPayment() {
		// Sets an empty list rather than null, so hasPayments turns false and the payment count
		// drops to 0.
		setProductorderpayments(new ArrayList<>());
	}

	@Override
	@Bindable
	public List<Productorderitem> getOrderItems() {
		return orderitemList;
	}

	@Override
	public void setOrderItems(List<Productorderitem> items) {
		// Unlike setOrderitemList, this raises notifications and updates orderitemcount;
		// setOrderitemList only stores the list.
		this.orderitemList = items;
		notifyPropertyChanged(BR.orderItems);
		notifyPropertyChanged(BR.givenAmount);
		if(orderitemList!=null) {
			setOrderitemcount((long)orderitemList.size());
		}
	}

	@Override
	public void addOrderItem(Productorderitem item) {
		// Fails if no list has been set yet; the count is refreshed from the list size after each
		// change.
		orderitemList.add(item);
		notifyPropertyChanged(BR.orderItems);
		notifyPropertyChanged(BR.givenAmount);
		if(orderitemList!=null) {
			setOrderitemcount((long)orderitemList.size());
		}
	}

	@Override
	public void removeOrderItem(Productorderitem item) {
		orderitemList.remove(item);
		notifyPropertyChanged(BR.orderItems);
		notifyPropertyChanged(BR.givenAmount);
		if(orderitemList!=null) {
			setOrderitemcount((long)orderitemList.size());
		}
	}

	@Bindable
	public Long getOrderitemcount() {
		return orderitemcount;
	}

	public void setOrderitemcount(Long orderitemcount) {
		this.orderitemcount = orderitemcount;
		notifyPropertyChanged(BR.orderitemcount);
	}

	@Bindable
	public Long getPaymentitemcount() {
		return paymentitemcount;
	}

	public void setPaymentitemcount(Long paymentitemcount) {
		this.paymentitemcount = paymentitemcount;
		notifyPropertyChanged(BR.paymentitemcount);
	}

	public void addTSETransaction(TSETransactionData transactionData){

		// Created lazily, so the first start or error record creates the list.
		if (tseTansactions == null){
			tseTansactions = new ArrayList<>();
		}

		tseTansactions.add(transactionData);
	}

    public boolean hasPayments(){
        // Calls the getter for the null check, then reads the field; both refer to the same list.
        return getProductorderpayments() != null && !productorderpayments.isEmpty();
    }

    public String getTseserialnumber() {
        return tseserialnumber;
    }

    public void setTseserialnumber(String tseserialnumber) {
        this.tseserialnumber = tseserialnumber;
    }

	public CompletableFuture<ITSETransaction> getTransactionFuture() {
		return transactionFuture;
	}

	/**
	 * Startet eine Transaktion auf dem &Uuml;bergebenen TSE
	 * @param tse - TSE, auf welchem die Transaction gestartet werden soll.
	 */
	public CompletableFuture<ITSETransaction> startOnTSE(ITSE tse, boolean practiceMode ){

		// Builds the request before the transaction exists, from the order's state at this moment.
		ITransactionRequest request = tse.createStartTransactionRequest(practiceMode, this);

		// Flow: create the transaction, start it with the request, store the start record, then
		// complete transactionFuture with the created transaction.
		CompletableFuture<ITSETransaction> startTransaction = tse.createTransaction();
		startTransaction
				.thenCompose(t -> t.start(request))
				.thenCompose(r ->{
						TSETransactionData data = r.getTransactionData();
						// Uses the id current when the start completes; setId stamps records again
						// if the id changes later.
						data.setObjectId(this.getId());
						data.setObjectType(TSETransactionData.Objecttype.PRODUCTORDER.getName());
						this.setTsetransactionnumber(data.getTransactionNumber());
						this.addTSETransaction(data);

						// Waits on the already finished creation stage so the shared future gets
						// the transaction object itself, not the start result.
						return startTransaction.thenApply(s -> transactionFuture.complete(s));
				}).exceptionally(ex -> {
			// Any failure in creating or starting the transaction ends here: an error record with
			// operation "Start" is appended and the shared future fails, so a later finishOnTSE
			// fails too.
			TSETransactionData data = new TSETransactionData();
			data.setObjectType(TSETransactionData.Objecttype.PRODUCTORDER.getName());
			data.setError(ex.getMessage());
			data.setTseOperation("Start");
			this.addTSETransaction(data);
			this.getTransactionFuture().completeExceptionally(ex);
			return null;
		});

		// Returns the shared future, not the chain, so callers get the transaction or the failure.
		return transactionFuture;
	}

	/**
	 * Beendet eine Transaktion auf dem &Uuml;bergebenen TSE.
	 * @param tse - TSE, auf welchem die Transaction beendet werden soll.
	 */
	public CompletableFuture<ITSETransaction> finishOnTSE(ITSE tse, boolean practiceMode){
		// Also builds the request at once, before the start has completed.
		ITransactionRequest request = tse.createEndTransactionRequest(practiceMode, this);

		// The finish step runs only after startOnTSE has completed transactionFuture; if the start
		// failed, the finish steps are skipped and the error handler below runs.
		return transactionFuture
				.thenCompose(t -> t.finish(request))
				.thenCompose(r ->{
					TSETransactionData data = r.getTransactionData();
					data.setObjectId(this.getId());
					data.setObjectType(TSETransactionData.Objecttype.PRODUCTORDER.getName());
					this.addTSETransaction(data);

					// Resolves to the transaction that was started, not the finish result.
					return transactionFuture;
				}).exceptionally(ex -> {
					// Appends a "Finish" error record and returns null, so the returned future
					// completes normally with null instead of failing.
					TSETransactionData data = new TSETransactionData();
					data.setObjectType(TSETransactionData.Objecttype.PRODUCTORDER.getName());
					data.setError(ex.getMessage());
					data.setTseOperation("Finish");
					this.addTSETransaction(data);
					this.getTransactionFuture().completeExceptionally(ex);
					return null;
				});
	}

	/**
	 * Folds tax ids 5, 6 and 7 into the single zero-rate slot; e.g. 5→1.00, 6→0.00, 7→2.00 gives
	 * 3.00.
	 */
	private double buildZeroTaxSum(HashMap<Integer, Double> map){
		double zeroTaxSum = 0d;
		zeroTaxSum = addSumOfTaxId(5, map, zeroTaxSum);
		zeroTaxSum = addSumOfTaxId(6, map, zeroTaxSum);
		zeroTaxSum = addSumOfTaxId(7, map, zeroTaxSum);

		return zeroTaxSum;
	}

	private double addSumOfTaxId(int taxId, HashMap<Integer, Double> map, double zeroTaxSum){
		// Seeded ids are never null, so the calculator sum is taken; a calculation error is logged
		// and gives 0.00.
		if(map.get(taxId) != null){
			try{
				return calculator.addDoubles(zeroTaxSum, map.get(taxId));
			} catch (PosCalculationException e) {
				WiLog.e(e);
				return 0.00d;
			}
		}

		return 0.00d;
	}

	private String buildSumsByTaxes(){

        //TSE specification: $s1: Standard rate; $s2: Reduced rate 1; $s3: Reduced rate 2; $s4: Average rate; $s5: Zero rate;
		// 1 - $s1 - Standard; 2 - $s2 - Reduced1; 3 - $s3 - Reduced2; 4 - $s4 - Average; others - $s5 - ZeroTax;

		HashMap<Integer, Double> map = new HashMap<>();
		// Seeds ids 1 to 7 so every slot prints "0.00" even when no item uses that rate.
		map.put(1, 0d);
		map.put(2, 0d);
		map.put(3, 0d);
		map.put(4, 0d);
		map.put(5, 0d);
		map.put(6, 0d);
		map.put(7, 0d);
		List<Productorderitem> items = getOrderItems();
		// Needs a non-null item list.
		for(Productorderitem item : items){
			// Items with a tax id outside 1 to 7 get their own entry, which the output below never
			// reads.
			Double value = map.get(item.getUstid());

			if(value == null){
				value = 0d;
			}

			double itemPrice;
			try{
				// Always uses calculation version 3, whatever the order's calcversion; on a
				// calculation error the rate keeps its previous sum.
				itemPrice = calculator.calculateGrossPrice(3, item.getPrice(), item.getDiscountvalue(), item.getRoundingvalue()).doubleValue();
				value = calculator.addDoubles(value,  itemPrice);
			}catch(PosCalculationException ex){
				WiLog.e(ex);
			}
			map.put(item.getUstid(), value);
		}

		DecimalFormat df = buildDecimalFormat();
		// Five underscore-joined slots; e.g. one item at 10.00 with id 1 and one at 2.50 with id 2
		// give "10.00_2.50_0.00_0.00_0.00".
		return df.format(map.get(1)) + "_"
			+  df.format(map.get(2)) + "_"
			+  df.format(map.get(3)) + "_"
			+  df.format(map.get(4)) + "_"
			+  df.format(buildZeroTaxSum(map));
	}

	private void appendGivenAndCashname(StringBuilder sb, DecimalFormat df, Double given, String cashname) {
		// Puts "_" before each entry except the first, including across the cash and non-cash
		// calls that share sb.
		if(!sb.toString().isEmpty()){
            sb.append("_");
		}

		sb.append( df.format(given) ).append(":").append(cashname);
	}

	private void fillStringBuilder(StringBuilder sb, String cashname, HashMap<String,Double> map){
		DecimalFormat df = buildDecimalFormat();

		// Removes EUR from the caller's map so it comes first and has no currency suffix; the
		// remaining codes follow in sorted order.
		Double mapItem = map.remove("EUR");
		if(mapItem != null){
			appendGivenAndCashname(sb, df, mapItem, cashname);
		}

		List<String> keys = new ArrayList<>(map.keySet());
		Collections.sort(keys);

		for(String key : keys){
			Double paymentTotal = map.get(key);
			if(paymentTotal != null){
				appendGivenAndCashname(sb, df, paymentTotal, cashname);
				// Non-EUR entries get the currency code as a third part, e.g. "5.00:Bar:USD".
				sb.append(":").append(key);
			}
		}
	}

	private String buildPaymentString(){
		List<ProductorderPaymenttype> paymenttypes = getProductorderpayments();
		StringBuilder sb = new StringBuilder();

		// Only payment types 1 and 9 are collected; all other types are left out of the string.
		HashMap<String, Double> cash = new HashMap<>();
		HashMap<String, Double> noncash = new HashMap<>();

		if(paymenttypes != null && !paymenttypes.isEmpty()){
			for (ProductorderPaymenttype payment : paymenttypes){

				if(payment.getPaymenttype_id() == 1){
					// Keyed by currency code; totals of the same type and currency are added up.
					addPaymentTotal(cash, payment);
				}

				if(payment.getPaymenttype_id() == 9){
					addPaymentTotal(noncash, payment);
				}
			}

			// Cash comes before non-cash; e.g. cash 20.00 EUR, cash 5.00 USD and non-cash 10.00
			// EUR give "20.00:Bar_5.00:Bar:USD_10.00:Unbar".
			fillStringBuilder(sb, "Bar", cash);
			fillStringBuilder(sb, "Unbar", noncash);
		}

		return sb.toString();
	}

	private void addPaymentTotal(HashMap<String, Double> map, ProductorderPaymenttype payment){
		// Payments with a null total are skipped entirely.
		if(payment.getTotal() == null){
			return;
		}
		Double sum = map.get(payment.getCurrencyisocode());
		// BigDecimal.valueOf uses the decimal form of each double, so 0.1 plus 0.2 sums to exactly
		// 0.3.
		map.put(payment.getCurrencyisocode(), sum == null ? payment.getTotal()
				: BigDecimal.valueOf(sum).add(BigDecimal.valueOf(payment.getTotal())).doubleValue());
	}

	/**
	 * ^ is a special character of TSE.
	 */
	public String buildFinishTransactionProcessData(Transactiontype transactionType) {
		// Layout is "<description>^<sales>^<payments>", with placeholders filled below.
		String processDataString = transactionType.getDescription() + "^<Sales>^<Payments>";
		// For the AVBELEGABBRUCH type both sections are emptied, giving "<description>^^".
		if(transactionType.getDescription().equals(Transactiontype.AVBELEGABBRUCH.getDescription())){
			processDataString = processDataString.replace("<Sales>", "").replace("<Payments>", "");
		}else{
			processDataString =  processDataString.replace("<Sales>", buildSumsByTaxes());
			processDataString =  processDataString.replace("<Payments>", buildPaymentString());
		}

		return processDataString;
	}


	public byte[] buildProcessData(boolean practiceMode){

		boolean isAbortion = getProductordertype_id() == 5;
		Transactiontype processDataType;
		// Practice mode takes precedence: a practice abortion is still marked AVTRAINING.
		if(practiceMode){
			processDataType = Transactiontype.AVTRAINING;
		}else if(isAbortion)
		{
			processDataType = Transactiontype.AVBELEGABBRUCH;
		}else
		{
			processDataType = Transactiontype.BELEG;
		}

		// getBytes uses the platform default charset.
		return buildFinishTransactionProcessData(processDataType).getBytes();
	}


	public String buildQRCodeString() {

		// An SCU result, when present, replaces the whole TSE-based string.
		if(scuTransaction!=null){
			return scuTransaction.getQrcodedata();
		}

		List<TSETransactionData> tseData = getTseTansactions();
		// Expects the start record at index 0 and the finish record at index 1; these lookups sit
		// outside the try, so fewer than two records throw instead of returning null.
		TSETransactionData start = tseData.get(0);
		TSETransactionData end = tseData.get(1);

		// Twelve semicolon-separated fields, each placeholder replaced once below.
		String qrcode = "<Version>;<Id>;<processType>;<processData>;<transactionnumber>;<sigCount>;<startTime>;<endTime>;<sigAlgo>;<timeFormat>;<sig>;<pubKey>";

		qrcode = qrcode.replace("<Version>", "V0");

		// A missing serial number leaves the Id field empty instead of failing.
		String sn = getCashdeskSerialNumber();
		if(sn == null) sn = "";

		String algorithm = end.getAlgorithm();

		// Maps Java signature names to the "ecdsa-plain-" form; any other name is passed through
		// unchanged.
		if( algorithm != null &&
				!algorithm.isEmpty()) {
			if (algorithm.equalsIgnoreCase("SHA384withECDSA")) {
				algorithm = "ecdsa-plain-SHA384";
			} else if (algorithm.equalsIgnoreCase("SHA224withECDSA")) {
				algorithm = "ecdsa-plain-SHA224";
			} else if (algorithm.equalsIgnoreCase("SHA256withECDSA")) {
				algorithm = "ecdsa-plain-SHA256";
			} else if (algorithm.equalsIgnoreCase("SHA512withECDSA")) {
				algorithm = "ecdsa-plain-SHA512";
			}
		}

		try {
			qrcode = qrcode.replace("<Id>", sn);
			qrcode = qrcode.replace("<processType>", TSEProcessType.KASSENBELEG_V1.getName());
			qrcode = qrcode.replace("<processData>", end.getProcessData());
			qrcode = qrcode.replace("<transactionnumber>", String.valueOf(getTsetransactionnumber()));
			qrcode = qrcode.replace("<sigCount>", String.valueOf(end.getSignatureCount()));
			// Log times are multiplied by 1000 to get milliseconds, then formatted as UTC; e.g. 1
			// becomes 1970-01-01T00:00:01Z.
			qrcode = qrcode.replace("<startTime>", DatetimeUtils.formatUTC(start.getLogtime() * 1000L, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
			qrcode = qrcode.replace("<endTime>", DatetimeUtils.formatUTC(end.getLogtime() * 1000L, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
			qrcode = qrcode.replace("<sigAlgo>", algorithm);
			qrcode = qrcode.replace("<timeFormat>", "unixTime");
			qrcode = qrcode.replace("<sig>", end.getSignature());
			qrcode = qrcode.replace("<pubKey>", end.getPublickey());

			WiLog.d("[TSE]", "QR-Code: " + qrcode);
			return qrcode;
		} catch (Exception e) {
			// String.replace throws on a null replacement, so a missing signature, key, process
			// data or algorithm gives null.
			return null;
		}
	}

    @JsonIgnore
	public boolean isReceiptAbortion(){
		// Same type-5 test that buildProcessData uses to choose the abortion process data.
		return productordertype_id == 5;
	}

	@JsonIgnore
	public boolean isNonCashPayment(){

		// Checks only the first payment; types 9, 10 and 12 count as non-cash.
		long paymenttypeId =productorderpayments.get(0).getPaymenttype_id();
		return paymenttypeId == 10 || paymenttypeId == 9 || paymenttypeId == 12;
	}

    /**
     * Rueckgeld: gegebener Betrag minus Summe, mindestens 0.
     * @return
     */
    @JsonIgnore
    public double getChange() {
        // getGivenAmount never returns null, so only a null total leads to 0.
        if (getTotal() != null && getGivenAmount() != null) {
            Double total = getTotal();
            Double given = getGivenAmount();
            // Raw double difference, not rounded; e.g. given 20.00 and total 18.40 give about
            // 1.60, while a total of 25.00 gives 0.
            double change = given - total;
            if(change>0) {
                return change;
            }
        }
        return 0;
    }

    @JsonIgnore
    public int getNotCanceledItemCount() {
        int counter = 0;

        if (getOrderItems() != null && !getOrderItems().isEmpty()) {
            for (Productorderitem item : getOrderItems()) {

                // Skips both the reversal items and the items they cancel, so a sale and its
                // reversal add nothing.
                if(item.isIs_cancelingitem() || item.is_canceled()) {
                    //Item ist canceled oder selbst ein Stornoitem
                    continue;
                }

                ++counter;
            }
        }

        return counter;
    }

	/* Validation */

	public OrderValidationResult validate() {
		// Collects every failed check as a message, so one call reports all problems at once.
		OrderValidationResult validationResult = new OrderValidationResult();
		PosCalculator posCalculator = new PosCalculator();

		if(getCashdesk_id() ==null) {
			validationResult.addErrorMessage("Cashdesk_id is null");
		}
		if(getTotal() ==null) {
			validationResult.addErrorMessage("Total is null");
		}
		if(getVatamount() ==null) {
			validationResult.addErrorMessage("Vatamount is null");
		}
		if(getLocation_id()==0) {
			validationResult.addErrorMessage("Standort ist nicht gesetzt (location_id)");
		}

		validateOrderitems(posCalculator, validationResult);

		validatePayment(posCalculator, validationResult);

		return validationResult;
	}


	private void validateOrderitems(PosCalculator posCalculator, OrderValidationResult validationResult) {
		// Rebuilds the basket sum from item gross prices to compare it with the stored total.
		BigDecimal basketSum = new BigDecimal("0.0");
		int calcversion;

		int orderitemCnt = 0;
		for(Productorderitem item : getOrderItems() ) {

			// Falls back to version 3 when the order has no calcversion.
			if(getCalcversion() != null) {
				calcversion  = getCalcversion();
			} else {
				calcversion = 3;
			}
			BigDecimal grossPrice = posCalculator.calculateGrossPrice(
					calcversion,
					item.getPrice(),
					item.getDiscountvalue(),
					item.getRoundingvalue());

			// The running sum is passed through roundUp after each item, not just once at the end.
			basketSum = posCalculator.roundUp(basketSum.add(grossPrice));

			if(item.getQuantity()==null) {
				validationResult.addErrorMessage("Menge nicht gesetzt (poi.quantity)");
			}
			if(item.getPrice()==null) {
				validationResult.addErrorMessage("Preis nicht gesetzt (poi.price)");
			}
			if(item.getUnitprice()==null && item.getSpecialprice()==null) {
				validationResult.addErrorMessage("Einheits-/Sonderpreis nicht gesetzt (poi.unitprice)");
			}
			if(item.getPackingunit_id()==null) {
				validationResult.addErrorMessage("Produkt-ID nicht gesetzt (poi.packingunit_id)");
			}
			if(item.getCashdesk_id()==null) {
				validationResult.addErrorMessage("Kassen-ID nicht gesetzt (poi.cashdesk_id)");
			}
			if(item.getVatvalue_id()==null) {
				validationResult.addErrorMessage("Steuersatz-ID nicht gesetzt (poi.vatvalue_id)");
			}
			if(item.getVatamount()==null) {
				validationResult.addErrorMessage("Steuersatzwert nicht gesetzt (poi.vatamount");
			}

			++orderitemCnt;
		}

		// Exact double equality: a difference of 0.001 between the item sum and the total is
		// reported.
		if(getTotal() != null && basketSum.doubleValue()!=getTotal().doubleValue()) {
			validationResult.addErrorMessage("Summe der Positionen ungleich Summe des Warenkorbs");
		}

		// Compares against orderitemcount, which only the setters that raise notifications keep up
		// to date.
		if(orderitemCnt != getOrderitemcount()) {
			validationResult.addErrorMessage("Anzahl der Positionen nicht stimmig");
		}
	}


	private void validatePayment(PosCalculator posCalculator, OrderValidationResult validationResult) {
		// Sums the given amounts, each rounded through roundUp, and skips null ones.
		BigDecimal paymentSum = posCalculator.createBigDecimal(0.0);

		int paymentCnt = 0;
		for(ProductorderPaymenttype payment : getProductorderpayments() ) {
			if(payment.getGiven() != null) {
				paymentSum = posCalculator.roundUp(paymentSum.add(posCalculator.roundUp(payment.getGiven().doubleValue())));
			}

			if(payment.getCashdesk_id()==0) {
				validationResult.addErrorMessage("Bezahlung hat keine Kassen-ID (cashdesk_id)");
			}
			if(payment.getTotal()==null) {
				validationResult.addErrorMessage("Summe der Bezahlung nicht gesetzt (total)");
			}
			if(payment.getGiven()==null) {
				validationResult.addErrorMessage("Gegeben-Betrag nicht gesetzt. (given)");
			}
			if(payment.getCurrencyisocode()==null || payment.getCurrencyisocode().isEmpty()) {
				validationResult.addErrorMessage("ISO-W\u00e4hrungscode nicht gesetzt (currencyisocode)");
			}

			++paymentCnt;
		}

		Double paidTotal = getPaidTotal();
		// Flags when the sum of the given amounts is below the sum of payment totals from
		// getPaidTotal; no payments give null and skip the check.
		if(paidTotal != null && paymentSum.doubleValue() < paidTotal) {
			validationResult.addErrorMessage("Summe der Bezahlarten geringer als Summe Warenkorb");
		}

		// Compares against paymentitemcount, which setProductorderpayments updates only for a
		// non-null list.
		if(paymentCnt != getPaymentitemcount()) {
			validationResult.addErrorMessage("Anzahl der Bezahlungen nicht stimmig");
		}
	}

	public Long getZbonnumber() {
		return zbonnumber;
	}

	public void setZbonnumber(Long zbonnumber) {
		this.zbonnumber = zbonnumber;
	}

	public List<Long> getPreorderIds() {
		return preorderIds;
	}

	public void setPreorderIds(List<Long> preorderIds) {
		this.preorderIds = preorderIds;
	}

	public Productorderloyalty getProductorderloyalty() {
		return productorderloyalty;
	}

	public void setProductorderloyalty(Productorderloyalty productorderloyalty) {
		this.productorderloyalty = productorderloyalty;
	}

	public Voucher getActiveBasketVoucher() {
		return activeBasketVoucher;
	}

	public void setActiveBasketVoucher(Voucher activeBasketVoucher) {
		this.activeBasketVoucher = activeBasketVoucher;
	}

	// Gutscheine
	// Berechnungen zu den Positions-Gutscheinen

	public boolean hasItemsWithVoucherids( Integer voucherOriginOnly ) {
		// A null origin checks items of every origin.
		return ! getItemsVoucherids(voucherOriginOnly).isEmpty();
	}

	public List<String> getItemsVoucherids( Integer voucherOriginOnly ) {
		// Returns distinct voucher ids in item order; items with an empty id, or with a null or
		// different origin while a filter is given, are skipped.
		List<String> l = new ArrayList<String>();
		List<Productorderitem> poiList = getOrderItems();
		if ( poiList != null ) {
			for ( Productorderitem poi : poiList ) {
				Integer origin = poi.getVoucherOrigin();
				if ( voucherOriginOnly!=null &&
						(origin==null || ! origin.equals(voucherOriginOnly) )) {
					continue;
				}
				String vid = poi.getVoucherid();
				if ( vid != null && ! vid.isEmpty() ) {
					if ( ! l.contains(vid) ) {
						l.add(vid);
					}
				}

			}
		}
		return l;
	}

	/**
	 * Positionen sortiert nach Gutscheincodes
	 * Sofern origin angegeben ist nur zu den Gutscheincodes
	 * dieses origin verwenden, sonst alle.
	 * @param voucherOriginOnly
	 * @return
	 */

	public Map<String, List<Productorderitem>> getGroupedItemsByVoucherid( Integer voucherOriginOnly ) {
		// Only items with a voucher id that pass the origin filter act as keys; items whose
		// business case type is null are ignored.
		Map<String, List<Productorderitem>> m = new HashMap<>();

		List<Productorderitem> poiList = getOrderItems();
		if ( poiList != null ) {
			for ( Productorderitem poi : poiList ) {
				String vid = poi.getVoucherid();
				if ( vid==null || vid.isEmpty() ) {
					continue;
				}
				Integer origin = poi.getVoucherOrigin();
				if ( voucherOriginOnly!=null &&
						(origin==null || ! origin.equals(voucherOriginOnly) )) {
					continue;
				}
				// Vorsicht
				// Es wird nur der Umsatz gelistet
				// nicht aber der Gutschein selbst
				Long btId = poi.getBusinesscasetype_id();
				if ( btId != null ) {
                    // A redemption item collects every UMSATZ item of the whole order under its
                    // code, not just itself; e.g. A(V1, UMSATZ), B(V2, redemption) and C(no id,
                    // UMSATZ) give V1:[A] and V2:[A, C].
                    if ( btId.longValue() == Businesscasetype.MEHRZWECKGUTSCHEINEINLOESUNG.getId() ) {
				        // Mehrzweckgutschein: alle Umsatzpositionen dem Gutscheincode zuordnen
                        for ( Productorderitem poi2 : poiList ) {
                            btId = poi2.getBusinesscasetype_id();
                            // Creates the entry even when no UMSATZ item exists, so the code
                            // appears with an empty list.
                            if ( ! m.containsKey( vid ) ) {
                                m.put(vid, new ArrayList<Productorderitem>());
                            }
                            List<Productorderitem> l = m.get(vid);
                            if ( btId != null && btId.longValue() == Businesscasetype.UMSATZ.getId() ) {
                                l.add(poi2);
                            }
                        }
                        continue;

                    } else if ( btId.longValue() == Businesscasetype.UMSATZ.getId() )
					{
						// An UMSATZ item with a voucher id is listed under its own code only.
						if ( ! m.containsKey( vid ) ) {
							m.put(vid, new ArrayList<Productorderitem>());
						}
						List<Productorderitem> l = m.get(vid);
						l.add(poi);

					} else {
						// Any other business case type is left out of the map.
						continue;
					}
				}
			}
		}
		return m;
	}

	public String getCurrencyisocode() {
		List<ProductorderPaymenttype> poptList = getProductorderpayments();
		if ( poptList != null ) {
			// Returns the first non-empty code in payment order, or null if no payment has one.
			for ( ProductorderPaymenttype popt : poptList ) {
				String isocode = popt.getCurrencyisocode();
				if (isocode==null || isocode.isEmpty()) {
					continue;
				}
				return isocode;
			}
		}
		return null;
	}

	/**
	 * Ermittle eine Paymentservicetransaction anhand des Transaktionscodes.
	 * Die Methode prueft alle Payments. Wird Eine gefunden wird diese
	 * zur&uuml;ckgegeben.
	 * Wird keine gefunden, wird null zurueckgegeben
	 * @param codeinternal
	 * @return
	 */
	public Paymentservicetransaction getPaymentservicetransaction( String codeinternal ) {
		List<ProductorderPaymenttype> poptList = getProductorderpayments();
		if ( poptList != null ) {
			for ( ProductorderPaymenttype popt : poptList ) {
				// Returns the first match in payment order; later payments are not searched.
				Paymentservicetransaction t = popt.getPaymentservicetransaction(codeinternal);
				if (t==null) {
					continue;
				}
				return t;
			}
		}
		return null;
	}

	public List<Paymentservicetransaction> getPaymentservicetransactions() {
		List<Paymentservicetransaction> pstListRet = new ArrayList<>();
		List<ProductorderPaymenttype> poptList = getProductorderpayments();
		if ( poptList != null ) {
			for ( ProductorderPaymenttype popt : poptList ) {
				// Merges the lists of all payments in payment order; payments with a null list are
				// skipped.
				List<Paymentservicetransaction> pstList = popt.getPaymentservicetransactions();
				if ( pstList != null ) {
					pstListRet.addAll(pstList);
				}
			}
		}
		return pstListRet;
	}

	/**
	 * Always returns -1, so callers never merge a new item into an existing position.
	 */
	@Override
	public int hasPositionWithSameProduct( long packingunitId, String itemLabel )
	{
		// No matching position is looked up here
		return -1;
	}

	@Bindable
	public double getRoundingAmount() {
		return roundingAmount;
	}

	public void setRoundingAmount(double roundingAmount) {
		this.roundingAmount = roundingAmount;
		notifyPropertyChanged(BR.roundingAmount);
	}
}
