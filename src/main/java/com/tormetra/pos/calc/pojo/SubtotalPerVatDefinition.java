package com.tormetra.pos.calc.pojo;

import java.math.BigDecimal;

/**
 * The summed total of one VAT definition and its percentage share of all totals.
 */
public interface SubtotalPerVatDefinition {

	VatDefinition getVatDefinition();

	BigDecimal getSubtotal();

	BigDecimal getPercentage();
}
