/*
 * Accumulates one VAT definition's subtotal as a five-digit BigDecimal and can then compute that
 * subtotal's share of a given total as a percentage.
 */
package com.tormetra.pos.calc.pojo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SubtotalPerVatDefinitionImpl implements SubtotalPerVatDefinition {
	
	private VatDefinition vatDefinition;
	private BigDecimal subtotal;
	private BigDecimal percentage;
	
	public SubtotalPerVatDefinitionImpl(VatDefinition vatDefinition) {
		this.vatDefinition = vatDefinition;
		this.subtotal = bd(0.0);
		this.percentage = bd(0.0);
	}
	
	@Override
	public VatDefinition getVatDefinition() {
		return vatDefinition;
	}


	@Override
	public BigDecimal getSubtotal() {
		return subtotal;
	}


	@Override
	public BigDecimal getPercentage() {
		return percentage;
	}


	public void addToSubtotal(double d) {
		subtotal = subtotal.add(bd(d));
	}

	
	public void calcPercentage(BigDecimal total) {
		// Divides 100 by the total first, to ten decimals, then multiplies. With total 200 and
		// subtotal 50 this gives 0.5000000000 times 50.00000, set to 25.00000; a zero total throws
		// ArithmeticException.
		percentage = bd(100.0).divide(total, 10, RoundingMode.HALF_UP)
			.multiply(this.subtotal)
			.setScale(5, RoundingMode.HALF_UP);
	}
	
	
	private BigDecimal bd(double d) {
		return BigDecimal.valueOf(d).setScale(5, RoundingMode.HALF_UP);
	}
}
