package com.tormetra.pos.calc.pojo;

import java.util.Map;

/**
 * An amount split over VAT definitions: the part of each definition, keyed by it.
 */
public interface DistributionPerVatDefinition extends Map<VatDefinition, DistributedAmountPerVatDefinition> {

	double getAmountToDistribute();
}
