/*
 * Keeps at most one distributed amount per VAT definition id, ignoring later ones, next to a fixed
 * total to distribute.
 */
package com.tormetra.pos.calc.pojo;

import java.util.HashMap;
import java.util.List;

public class SimpleDistributionPerVatDefinition 
		extends HashMap<VatDefinition, DistributedAmountPerVatDefinition>	
		implements DistributionPerVatDefinition {

	private static final long serialVersionUID = 1L;
	
	private double amountToDistribute;

	@Override
	public double getAmountToDistribute() {
		return amountToDistribute;
	}

	public SimpleDistributionPerVatDefinition(double amountToDistribute) {
		this.amountToDistribute = amountToDistribute;
	}

	/**
	 * @param amountToDistribute
	 * @param daList distributed amounts; only the first one per vat definition is kept
	 */
	public SimpleDistributionPerVatDefinition(
			double amountToDistribute, 
			List<DistributedAmountPerVatDefinition> daList) {
		
		this.amountToDistribute = amountToDistribute;
		// A null list yields an empty map, while a null element fails inside add when its vat
		// definition is read.
		if (daList != null) {
			for (DistributedAmountPerVatDefinition da : daList) {
				add(da);
			}
		}
	}

	public void add(DistributedAmountPerVatDefinition da) {
		VatDefinition vd = da.getVatDefinition();
		// VatDefinition equality is by id, so an amount whose definition shares an earlier id is
		// dropped even if the percentage differs.
		if (this.containsKey(vd) == false) {
			this.put(vd, da);
		}
	}
	
}
