package com.tormetra.pos.calc.pojo;

import java.util.Map;

/**
 * The subtotals of an order keyed by VAT definition, with their overall total.
 */
public interface SubtotalsPerVatDefinition extends Map<VatDefinition, SubtotalPerVatDefinition> {

	double getTotal();
}
