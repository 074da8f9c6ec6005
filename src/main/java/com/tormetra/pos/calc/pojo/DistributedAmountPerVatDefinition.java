package com.tormetra.pos.calc.pojo;

/**
 * The part of a distributed amount that falls on one VAT definition, with the VAT it contains.
 */
public interface DistributedAmountPerVatDefinition {

	VatDefinition getVatDefinition();

	double getAmount();

	double getVatamount();
}
