/*
 * Maps VAT definitions to their distributed amounts, with the total to distribute fixed at
 * construction. Because VatDefinition compares by id, a second put with the same id replaces the
 * first entry.
 */
package com.tormetra.pos.calc.pojo;

import java.util.HashMap;

public class DistributionPerVatDefinitionImpl extends HashMap<VatDefinition, DistributedAmountPerVatDefinition>	
		implements DistributionPerVatDefinition {

	private static final long serialVersionUID = 1L;
	
	private double amountToDistribute;

	
	/**
	 * 
	 * @param amountToDistribute double The total value of this distribution.
	 */
	public DistributionPerVatDefinitionImpl(double amountToDistribute) {
		this.amountToDistribute = amountToDistribute;
	}

	@Override
	public double getAmountToDistribute() {
		return amountToDistribute;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"amountToDistribute\": ").append(getAmountToDistribute());
		sb.append(", \"distributedAmounts\": [");
		boolean first = true;
		// Entries come out in HashMap key order, which is not sorted, so the text order can differ
		// between maps with the same content.
		for (VatDefinition vd : this.keySet()) {
			DistributedAmountPerVatDefinition da = this.get(vd);
			if (!first) {
				sb.append(", ");
			}
			sb.append("{\"vatDefinition\": { \"id\": ").append(vd.getId());
			sb.append(", \"percentage\": ").append(vd.getPercentage());
			sb.append("}, \"amount\": ").append(da.getAmount());
			sb.append(", \"vatmount\": ").append(da.getVatamount());
			sb.append("}");
			first = false;
		}
		sb.append("]}");
		return sb.toString();
	}

}
