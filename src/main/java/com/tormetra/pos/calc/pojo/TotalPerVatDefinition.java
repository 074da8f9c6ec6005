package com.tormetra.pos.calc.pojo;

/**
 * A gross total booked under one VAT definition, the input of the subtotals per VAT rate.
 */
public interface TotalPerVatDefinition {

	VatDefinition getVatDefinition();

	double getTotal();
}
