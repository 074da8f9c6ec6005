/*
 * Holds one line of a product order, with its quantity, prices, discount, VAT, voucher data,
 * cancellation flags, weighing values and packing unit links. The calculation code reaches it
 * through the OrderItem, ProductorderitemCalculable and TotalPerVatDefinition interfaces. The
 * setters for quantity, price, special price, discount value, unit price, rounding value, item
 * index and VAT value send a data binding change notification after storing, so views bound to the
 * @Bindable getters refresh. The other setters only store. isAlreadyInBasket decides whether an
 * item with a given packing unit may be merged into this line instead of adding a new one.
 */
package com.tormetra.base.pojo;

import androidx.databinding.Bindable;

import com.tormetra.android.core.wibase.BR;
import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.OrderItem;
import com.tormetra.base.pojo.system.Businesscasetype;
import com.tormetra.pos.calc.pojo.ProductorderitemCalculable;
import com.tormetra.pos.calc.pojo.TotalPerVatDefinition;
import com.tormetra.pos.calc.pojo.VatDefinition;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Productorderitem extends SyncBase implements OrderItem, Serializable, ProductorderitemCalculable, TotalPerVatDefinition {

	public static final long WISYSTEMTABLEID = 187;

	private long productorder_id;
	private Double quantity;
	private Double price;
	private Double specialprice;
	private Double vatamount;
	private Long offer_id;
	private long productordertype_id;
	private Long packingunit_id;
	private Long agency_customer_id;
	private Long discount_id;
	private Double discountvalue;
	private boolean frompreorder;
	private Long preorderitem_id;
	private Long vatvalue_id;
	private Double unitprice;
	private Long receiptnumber;
	private Long cashdesk_id;
	private Long exported_id;
	private String receipttext;
	private String voucherid;
	private String vouchercode;
	private Integer voucherOrigin;
	private Long sellingrule_id;
	private boolean is_canceled; //ob evtl. storniert
	private Long roundingmode_id;
	private Double roundingvalue;
	@JsonIgnore
	private Double roundingfactor;
	private Double tare;
	@JsonIgnore
	private Long selfpicker_id;
	@JsonIgnore
	private Double discountPercentage;
	private long itemidx;
	private Long businesscasetype_id;
	private Double vatvalue;
	private Integer ustid;
	private boolean is_cancelingitem;

	@JsonIgnore
	private Long cancellationOriginItemId;

	@JsonIgnore
	private Long cancellationOriginItemRefId;
	/**
	 * A plain long, not the CancellationOrigin enum; nothing in this class converts between the
	 * two, and it reads 0 until set.
	 */
	private long cancellationOrigin;

	private Double piececountforweighing;

	/**
	 * The three weighing values are stored independently; nothing here derives weighingPrice from
	 * weighingWeight and weighingUnitprice.
	 */
	@JsonIgnore
	private Double weighingUnitprice;
	@JsonIgnore
	private Double weighingWeight;
	@JsonIgnore
	private Double weighingPrice;

	/**
	 * Each packing unit is kept as an object plus its id; the object setters below keep the id in
	 * step.
	 */
	private Packingunit inventoryPackingunit;
	private Long inventoryPackingunit_id;

	private Packingunit calculationPackingunit;
	private Long calculationPackingunit_id;

	private Double quantityfactor;
	private String productname;

	private String gtin;
	private String unitabbreviation;
	/**
	 * Stored as given through setTotal and never recalculated here from quantity or price; it
	 * reads 0.0 until set.
	 */
	private double total;
	private boolean isRoundingItem;

	private String discountText;

	private boolean belongsToVoucher;

	public Integer getUstid() {
		return ustid;
	}

	public void setUstid(Integer ustid) {
		this.ustid = ustid;
	}

	@JsonIgnore
	private int originalPositionInBasket;

	public int getOriginalPositionInBasket() {
		return originalPositionInBasket;
	}

	public void setOriginalPositionInBasket(int originalPositionInBasket) {
		this.originalPositionInBasket = originalPositionInBasket;
	}

	public Long getBusinesscasetype_id() {
		return businesscasetype_id;
	}

	public void setBusinesscasetype_id(Long businesscasetype_id) {
		this.businesscasetype_id = businesscasetype_id;
	}

	public Long getAgency_customer_id() {
		return agency_customer_id;
	}

	public void setAgency_customer_id(Long agency_customer_id) {
		this.agency_customer_id = agency_customer_id;
	}

	public long getProductorder_id() {
		return productorder_id;
	}

	public void setProductorder_id(long productorder_id) {
		this.productorder_id = productorder_id;
	}

	@Override
	@Bindable
	public Double getQuantity() {
		return quantity;
	}

	@Override
	public void setQuantity(Double quantity) {
		this.quantity = quantity;
		// The notification is sent after assignment, so an observer that reacts by calling
		// getQuantity already sees the new value.
		notifyPropertyChanged(BR.quantity);
	}

	@Bindable
	public Double getPrice() {
		return price;
	}

	@Override
	public void setPrice(Double price) {
		this.price = price;
		notifyPropertyChanged(BR.price);
	}

	@Override
	@Bindable
	public Double getSpecialprice() {
		return specialprice;
	}

	@Override
	public void setSpecialprice(Double specialprice) {
		this.specialprice = specialprice;
		notifyPropertyChanged(BR.specialprice);
	}

	public Long getOffer_id() {
		return offer_id;
	}

	public void setOffer_id(Long offer_id) {
		this.offer_id = offer_id;
	}

	public long getProductordertype_id() {
		return productordertype_id;
	}

	public void setProductordertype_id(long productordertype_id) {
		this.productordertype_id = productordertype_id;
	}

	@Override
	public Long getPackingunit_id() {
		return packingunit_id;
	}

	@Override
	public void setPackingunit_id(Long packingunit_id) {
		this.packingunit_id = packingunit_id;
	}

	public Long getDiscount_id() {
		return discount_id;
	}

	public void setDiscount_id(Long discount_id) {
		this.discount_id = discount_id;
	}

	@Override
	@Bindable
	public Double getDiscountvalue() {
		// Callers never get null here: an unset discount reads as 0.0 and cannot be told apart
		// from a zero discount, while the setter stores null unchanged.
		if(discountvalue == null)
			return 0.0;
		else
			return discountvalue;
	}

	@Override
	public void setDiscountvalue(Double discountvalue) {
		this.discountvalue = discountvalue;
		notifyPropertyChanged(BR.discountvalue);
	}

	public boolean isFrompreorder() {
		return frompreorder;
	}

	public void setFrompreorder(boolean frompreorder) {
		this.frompreorder = frompreorder;
	}

	public Long getPreorderitem_id() {
		return preorderitem_id;
	}

	public void setPreorderitem_id(Long preorderitem_id) {
		this.preorderitem_id = preorderitem_id;
	}

	public Long getVatvalue_id() {
		return vatvalue_id;
	}

	public void setVatvalue_id(Long vatvalue_id) {
		this.vatvalue_id = vatvalue_id;
	}

	@Override
	public Double getVatamount() {
		return vatamount;
	}

	@Override
	public void setVatamount(Double vatamount) {
		this.vatamount = vatamount;
	}

	public Long getReceiptnumber() {
		return receiptnumber;
	}

	public void setReceiptnumber(Long receiptnumber) {
		this.receiptnumber = receiptnumber;
	}

	public Long getCashdesk_id() {
		return cashdesk_id;
	}

	public void setCashdesk_id(Long cashdesk_id) {
		this.cashdesk_id = cashdesk_id;
	}

	public Long getExported_id() {
		return exported_id;
	}

	public void setExported_id(Long exported_id) {
		this.exported_id = exported_id;
	}

	@Override
	@Bindable
	public Double getUnitprice() {
		return unitprice;
	}

	@Override
	public void setUnitprice(Double unitprice) {
		this.unitprice = unitprice;
		notifyPropertyChanged(BR.unitprice);
	}

	public String getReceipttext() {
		return receipttext;
	}

	public void setReceipttext(String receipttext) {
		this.receipttext = receipttext;
	}

	public String getVouchercode() {
		return vouchercode;
	}

	public void setVouchercode(String vouchercode) {
		this.vouchercode = vouchercode;
	}

	public String getVoucherid() {
		return voucherid;
	}

	public void setVoucherid(String voucherid) {
		this.voucherid = voucherid;
	}

	public Integer getVoucherOrigin() {
		return voucherOrigin;
	}

	public void setVoucherOrigin(Integer voucherOrigin) {
		this.voucherOrigin = voucherOrigin;
	}

	public Long getSellingrule_id() {
		return sellingrule_id;
	}

	public void setSellingrule_id(Long sellingrule_id) {
		this.sellingrule_id = sellingrule_id;
	}

	@Override
	public boolean is_canceled() {
		return is_canceled;
	}

	public Long getRoundingmode_id() {
		return roundingmode_id;
	}

	public void setRoundingmode_id(Long roundingmode_id) {
		this.roundingmode_id = roundingmode_id;
	}

	@Override
	@Bindable
	public Double getRoundingvalue() {
		return roundingvalue;
	}

	@Override
	public void setRoundingvalue(Double roundingvalue) {
		this.roundingvalue = roundingvalue;
		notifyPropertyChanged(BR.roundingvalue);
	}

	public Double getTare() {
		return tare;
	}

	public void setTare(Double tare) {
		this.tare = tare;
	}

	public Long getSelfpicker_id() {
		return selfpicker_id;
	}

	public void setSelfpicker_id(Long selfpicker_id) {
		this.selfpicker_id = selfpicker_id;
	}

	public boolean isIs_canceled() {
		return is_canceled;
	}

	public void setIs_canceled(boolean is_canceled) {
		this.is_canceled = is_canceled;
	}

	@Override
	public Double getRoundingfactor() {
		return roundingfactor;
	}

	public void setRoundingfactor(Double roundingfactor) {
		this.roundingfactor = roundingfactor;
	}

	@Override
	public Double getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(Double discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	@Bindable
	public long getItemidx() {
		return itemidx;
	}

	public void setItemidx(long itemidx) {
		this.itemidx = itemidx;
		// itemidx is primitive, so an unset index reads 0 and the binding sees 0 until the first
		// call here.
		notifyPropertyChanged(BR.itemidx);
	}

	@Override
	@Bindable
	public Double getVatvalue() {
		return vatvalue;
	}

	public void setVatvalue(Double vatvalue) {
		this.vatvalue = vatvalue;
		notifyPropertyChanged(BR.vatvalue);
	}

	public boolean isIs_cancelingitem() {
		return is_cancelingitem;
	}

	public void setIs_cancelingitem(boolean is_cancelingitem) {
		this.is_cancelingitem = is_cancelingitem;
	}

	public long getCancellationOrigin() {
		return cancellationOrigin;
	}

	public void setCancellationOrigin(long cancellationOrigin) {
		this.cancellationOrigin = cancellationOrigin;
	}

	/**
	 * Each constant carries a fixed long id returned by getId: NORMAL_CANCELLATION is 1 and
	 * BASKET_LINE_CANCELLATION is 2.
	 */
	public enum CancellationOrigin {
		NORMAL_CANCELLATION(1),
		BASKET_LINE_CANCELLATION(2);

		private final long id;

		CancellationOrigin(long id) {
			this.id = id;
		}

		public long getId() {
			return id;
		}
	}

	public Double getPiececountforweighing() {
		return piececountforweighing;
	}

	public void setPiececountforweighing(Double piececountforweighing) {
		this.piececountforweighing = piececountforweighing;
	}

	/**
	 * Builds a new VatDefinition from the current ustid and vatvalue on every call; either value
	 * may be null, and later changes to this item do not reach instances already returned.
	 */
	@Override
	public VatDefinition getVatDefinition() {
		return new VatDefinition(ustid, vatvalue);
	}

	/**
	 * True only for a plain line with the same packing unit: not from a preorder, no discount id,
	 * special price or tare, neither canceled nor canceling, not one of the two multipurpose
	 * voucher business case types, and not priced by a scale unit. Example: packing unit 12 with
	 * discount_id 7 returns false for 12, so the new item becomes its own line.
	 */
	@Override
	public boolean isAlreadyInBasket(long packingunitId) {
		// The && chain stops at the first false test. getPackingunit_id() is unboxed on every
		// call, getBusinesscasetype_id() once the earlier tests pass, and calculationPackingunit
		// is read only when everything before it passes. A null at any of those points throws
		// NullPointerException.
		return
				(
						getPackingunit_id().longValue() == packingunitId &&

								!isFrompreorder() &&
								getDiscount_id() == null &&
								getSpecialprice() == null &&
								getTare() == null &&
								!is_canceled() &&
								!isIs_cancelingitem() &&

								//Mehrzweckgutschein-Einträge werden nicht zusammengefasst:
								getBusinesscasetype_id().longValue() != Businesscasetype.MEHRZWECKGUTSCHEINEINLOESUNG.getId() &&
								getBusinesscasetype_id().longValue() != Businesscasetype.MEHRZWECKGUTSCHEINKAUF.getId() &&

								//Waagen-Packingunits werden nicht zusammengefasst:
								!calculationPackingunit.isScale()
				);
	}

	public Packingunit getCalculationPackingunit() {
		return calculationPackingunit;
	}

	public void setCalculationPackingunit(Packingunit calculationPackingunit) {
		// Keeps calculationPackingunit_id equal to the object's id, or null for a null object.
		// setCalculationPackingunit_id alone changes only the id and leaves the object as it was.
		this.calculationPackingunit = calculationPackingunit;

		if(calculationPackingunit == null) {
			this.calculationPackingunit_id = null;
		}
		else {
			this.calculationPackingunit_id = calculationPackingunit.getId();
		}
	}

	public Packingunit getInventoryPackingunit() {
		return inventoryPackingunit;
	}

	public void setInventoryPackingunit(Packingunit inventoryPackingunit) {
		// Same pairing as setCalculationPackingunit: the inventory id follows the object,
		// including null.
		this.inventoryPackingunit = inventoryPackingunit;

		if(inventoryPackingunit == null) {
			this.inventoryPackingunit_id = null;
		}
		else {
			this.inventoryPackingunit_id = inventoryPackingunit.getId();
		}
	}

	public Long getCalculationPackingunit_id() {
		return calculationPackingunit_id;
	}

	public void setCalculationPackingunit_id(Long calculationPackingunit_id) {
		this.calculationPackingunit_id = calculationPackingunit_id;
	}

	public Long getInventoryPackingunit_id() {
		return inventoryPackingunit_id;
	}

	public void setInventoryPackingunit_id(Long inventoryPackingunit_id) {
		this.inventoryPackingunit_id = inventoryPackingunit_id;
	}

	public Long getCancellationOriginItemId() {
		return cancellationOriginItemId;
	}

	public void setCancellationOriginItemId(Long cancellationOriginItemId) {
		this.cancellationOriginItemId = cancellationOriginItemId;
	}

	public Long getCancellationOriginItemRefId() {
		return cancellationOriginItemRefId;
	}

	public void setCancellationOriginItemRefId(Long cancellationOriginItemRefId) {
		this.cancellationOriginItemRefId = cancellationOriginItemRefId;
	}

	public String getGtin() {
		return gtin;
	}

	public void setGtin(String gtin) {
		this.gtin = gtin;
	}

	public String getUnitabbreviation() {
		return unitabbreviation;
	}

	public void setUnitabbreviation(String unitabbreviation) {
		this.unitabbreviation = unitabbreviation;
	}

	public Double getQuantityfactor() {
		return quantityfactor;
	}

	public void setQuantityfactor(Double quantityfactor) {
		this.quantityfactor = quantityfactor;
	}

	@Override
	public String getProductname() {
		return productname;
	}

	@Override
	public void setProductname(String productname) {
		this.productname = productname;
	}

	@Override
	public double getTotal() {
		return total;
	}

	@Override
	public void setTotal(double total) {
		this.total = total;
	}

	public Double getWeighingUnitprice() {
		return weighingUnitprice;
	}

	public void setWeighingUnitprice(Double weighingUnitprice) {
		this.weighingUnitprice = weighingUnitprice;
	}

	public Double getWeighingWeight() {
		return weighingWeight;
	}

	public void setWeighingWeight(Double weighingWeight) {
		this.weighingWeight = weighingWeight;
	}

	public Double getWeighingPrice() {
		return weighingPrice;
	}

	public void setWeighingPrice(Double weighingPrice) {
		this.weighingPrice = weighingPrice;
	}

	/**
	 * Stored on its own; it is not derived from voucherid or vouchercode in this class.
	 */
	public boolean isBelongsToVoucher() {
		return belongsToVoucher;
	}

	public void setBelongsToVoucher(boolean belongsToVoucher) {
		this.belongsToVoucher = belongsToVoucher;
	}

	public String getDiscountText() {
		return discountText;
	}

	public void setDiscountText(String discountText) {
		this.discountText = discountText;
	}

	public boolean isRoundingItem() {
		return isRoundingItem;
	}

	/**
	 * The field is named isRoundingItem, but the accessors are isRoundingItem() and
	 * setRoundingItem, so they expose it as the bean property roundingItem.
	 */
	public void setRoundingItem(boolean roundingItem) {
		this.isRoundingItem = roundingItem;
	}
}
