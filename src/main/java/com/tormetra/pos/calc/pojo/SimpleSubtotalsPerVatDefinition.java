package com.tormetra.pos.calc.pojo;

import java.util.HashMap;
import java.util.List;

public class SimpleSubtotalsPerVatDefinition extends HashMap<VatDefinition, SubtotalPerVatDefinition>
		implements SubtotalsPerVatDefinition {

	private static final long serialVersionUID = 1L;
	
	private double total;
	
	/**
	 * 
	 * @param total double The total value of these subtotals.
	 */
	public SimpleSubtotalsPerVatDefinition(double total) {
		// Stored as given and never checked against the sum of the subtotals.
		this.total = total;
	}

	
	/**
	 * @param total
	 * @param subtotals only the first subtotal per vat definition is kept
	 */
	public SimpleSubtotalsPerVatDefinition(
			double total, 
			List<SubtotalPerVatDefinition> subtotals) {
		
		this.total = total;
		// A null list leaves the map empty.
		if (subtotals != null) {
			for (SubtotalPerVatDefinition subtotal : subtotals) {
				add(subtotal);
			}
		}
	}

	
	
	@Override
	public double getTotal() {
		return total;
	}
	
	
	public void add(SubtotalPerVatDefinition subtotal) {
		VatDefinition vd = subtotal.getVatDefinition();
		// The first subtotal per VAT definition (by id) wins and later ones are ignored. The
		// inherited put still overwrites.
		if (this.containsKey(vd) == false) {
			this.put(vd, subtotal);
		}
	}

}
