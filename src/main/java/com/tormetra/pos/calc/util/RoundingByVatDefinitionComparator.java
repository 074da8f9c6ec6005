/*
 * Orders distributed amounts by the percentage of their VAT definition, ascending or descending as
 * chosen at construction.
 */
package com.tormetra.pos.calc.util;

import com.tormetra.pos.calc.pojo.DistributedAmountPerVatDefinitionImpl;
import com.tormetra.pos.calc.pojo.VatDefinition;

import java.util.Comparator;

public class RoundingByVatDefinitionComparator implements Comparator<DistributedAmountPerVatDefinitionImpl>{

	private boolean ascending;
	
	public RoundingByVatDefinitionComparator(boolean ascending) {
		this.ascending = ascending;
	}

	public int compare(DistributedAmountPerVatDefinitionImpl o1, DistributedAmountPerVatDefinitionImpl o2) {
		VatDefinition vat1 = null;
		VatDefinition vat2 = null;
		if(o1 != null) {
			vat1 = o1.getVatDefinition();
		}
		if(o2 != null) {
			vat2 = o2.getVatDefinition();
		}
		Double percentage1 = null;
		Double percentage2 = null;
		if(vat1 != null) {
			percentage1 = vat1.getPercentage();
		}
		if(vat2 != null) {
			percentage2 = vat2.getPercentage();
		}
		
		if(percentage1 == null && percentage2 == null) {
			return 0;
		}
		
		// A null item, VAT definition or percentage sorts before any present percentage, and two
		// of them tie. These returns come before the direction flip, so such items lead in both
		// orders.
		if(percentage1 == null) {
			return -1;
		}
		
		if(percentage2 == null) {
			return 1;
		}

		
		int c = percentage1.compareTo(percentage2);
		return ascending ? c : c * -1;
	}

	
}
