/*
 * Mutable holder for one order line's calculation data: quantity, unit and special price, price,
 * rounding, discount and VAT fields, a cancel flag and a total. Every getter and setter only reads
 * or writes its field; nothing is derived or checked here, so any validation or computation of
 * these values happens in the code that fills them.
 */
package com.tormetra.pos.calc.pojo;

public class SimpleProductorderitemCalculable extends SimpleCalculableBase
		implements ProductorderitemCalculable {

	/**
	 * Read by both is_canceled and isIs_canceled, which return the same value.
	 */
	private boolean is_canceled;
	/**
	 * Every Double field here stays null until its setter runs, and unboxing one before then
	 * throws NullPointerException.
	 */
	private Double quantity;
	private Double unitprice;
	private Double specialprice;

	private Double price;
	private Long roundingmode_id;
	private Double roundingfactor;
	private Double roundingvalue;
	private Double discountPercentage;
	private Double discountvalue;
	private Double vatvalue;
	private Double vatamount;

	/**
	 * Primitive unlike the others, so it reads 0.0 rather than null before setTotal is called.
	 */
	private double total;
	
	public SimpleProductorderitemCalculable() {
	}
	
	public SimpleProductorderitemCalculable(long id) {
		super(id);
	}


	@Override
	public boolean is_canceled() {
		return is_canceled;
	}

	public void setIs_canceled(boolean is_canceled) {
		this.is_canceled = is_canceled;
	}

	@Override
	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	@Override
	public Double getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(Double unitprice) {
		this.unitprice = unitprice;
	}

	@Override
	public Double getSpecialprice() {
		return specialprice;
	}

	public void setSpecialprice(Double specialprice) {
		this.specialprice = specialprice;
	}

	public Double getPrice() {
		return price;
	}

	@Override
	public void setPrice(Double price) {
		this.price = price;
	}

	public Long getRoundingmode_id() {
		return roundingmode_id;
	}

	public void setRoundingmode_id(Long roundingmode_id) {
		this.roundingmode_id = roundingmode_id;
	}

	@Override
	public Double getRoundingfactor() {
		return roundingfactor;
	}

	public void setRoundingfactor(Double roundingfactor) {
		this.roundingfactor = roundingfactor;
	}

	@Override
	public Double getRoundingvalue() {
		return roundingvalue;
	}

	@Override
	public void setRoundingvalue(Double roundingvalue) {
		this.roundingvalue = roundingvalue;
	}

	@Override
	public Double getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(Double discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	@Override
	public Double getDiscountvalue() {
		return discountvalue;
	}

	@Override
	public void setDiscountvalue(Double discountvalue) {
		this.discountvalue = discountvalue;
	}

	@Override
	public Double getVatvalue() {
		return vatvalue;
	}

	public void setVatvalue(Double vatvalue) {
		this.vatvalue = vatvalue;
	}

	@Override
	public Double getVatamount() {
		return vatamount;
	}

	@Override
	public void setVatamount(Double vatamount) {
		this.vatamount = vatamount;
	}

	public boolean isIs_canceled() {
		return is_canceled;
	}

	/**
	 * Returns a primitive, so a value is always available, unlike getVatamount, which may return
	 * null.
	 */
	@Override
	public double getTotal() {
		return total;
	}

	@Override
	public void setTotal(double total) {
		this.total = total;
	}
}
