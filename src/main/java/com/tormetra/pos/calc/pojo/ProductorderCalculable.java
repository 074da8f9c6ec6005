package com.tormetra.pos.calc.pojo;

import java.util.List;

/**
 * An order as PosCalculator reads and fills it: calculation version, sale kind, items, and the
 * resulting VAT amount and total.
 */
public interface ProductorderCalculable {

	Integer getCalcversion();

	void setCalcversion(Integer calcversion);

	boolean isNormalSale();

	List<? extends ProductorderitemCalculable> getOrderItems();

	void setVatamount(Double vatamount);

	void setTotal(Double total);
}
