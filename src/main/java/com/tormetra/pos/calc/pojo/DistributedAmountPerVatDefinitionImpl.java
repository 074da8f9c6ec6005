/*
 * Holds one VAT definition's share of a distributed amount at two precisions: a five-digit
 * BigDecimal that stays fixed, and a two-digit BigDecimal that getAmount reports and that addCent
 * and subtractCent shift by one cent per call.
 */
package com.tormetra.pos.calc.pojo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DistributedAmountPerVatDefinitionImpl implements DistributedAmountPerVatDefinition {
	
	private double vatamount;
	private VatDefinition vatDefinition;
	private BigDecimal amountFiveDigit, amountTwoDigit;
	
	/**
	 * 
	 * @param vatDefinition VatDefinition
	 * @param amountFiveDigit BigDecimal, also kept rounded to two digits
	 */
	public DistributedAmountPerVatDefinitionImpl(VatDefinition vatDefinition, BigDecimal amountFiveDigit) {
		this.vatDefinition = vatDefinition;
		this.amountFiveDigit = amountFiveDigit.setScale(5, RoundingMode.HALF_UP);
		// Rounded from the double of the argument, not from the five-digit value: 12.345 gives
		// 12.34500 here and 12.35 for two digits.
		this.amountTwoDigit = BigDecimal.valueOf(amountFiveDigit.doubleValue()).setScale(2, RoundingMode.HALF_UP);		
	}
	
	@Override
	public VatDefinition getVatDefinition() {
		return vatDefinition;
	}


	@Override
	public double getAmount() {
		return amountTwoDigit.doubleValue();
	}


	@Override
	public double getVatamount() {
		return vatamount;
	}


	public BigDecimal getAmountFiveDigit() {
		return amountFiveDigit;
	}


	public void setVatamount(double vatamount) {
		this.vatamount = vatamount;
	}

	
	/**
	 * Changes only the two-digit amount, so after such calls getAmount can differ from
	 * getAmountFiveDigit.
	 */
	public void addCent() {
		this.amountTwoDigit = this.amountTwoDigit.add(BigDecimal.valueOf(0.01).setScale(2, RoundingMode.HALF_UP));
	}


	public void subtractCent() {
		this.amountTwoDigit = this.amountTwoDigit.subtract(BigDecimal.valueOf(0.01).setScale(2, RoundingMode.HALF_UP));
	}
	
}
