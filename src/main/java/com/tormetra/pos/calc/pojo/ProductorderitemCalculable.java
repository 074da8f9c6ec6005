package com.tormetra.pos.calc.pojo;

/**
 * An order item as PosCalculator reads and fills it: quantity and prices in, price, rounding,
 * discount, VAT amount and total out.
 */
public interface ProductorderitemCalculable {

	boolean is_canceled();

	Double getQuantity();

	Double getUnitprice();

	Double getSpecialprice();

	void setPrice(Double price);

	Double getRoundingfactor();

	Double getRoundingvalue();

	void setRoundingvalue(Double roundingvalue);

	Double getDiscountPercentage();

	Double getDiscountvalue();

	void setDiscountvalue(Double discountvalue);

	Double getVatvalue();

	Double getVatamount();

	void setVatamount(Double vatamount);

	double getTotal();

	void setTotal(double total);
}
