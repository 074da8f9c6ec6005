/*
 * Groups per-definition totals into subtotals keyed by VAT definition while summing a grand total,
 * then on finish turns each subtotal into its percentage of that grand total. Percentages are
 * computed only in finish, from the total at that moment, so every add belongs before finish; an
 * add after it leaves the percentages stale.
 */
package com.tormetra.pos.calc.pojo;

import com.tormetra.pos.calc.PosCalculationException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

public class SubtotalsPerVatDefinitionImpl extends HashMap<VatDefinition, SubtotalPerVatDefinition> 
		implements SubtotalsPerVatDefinition {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Sum of every value passed to add, each rounded to five digits by bd before it is added.
	 */
	private BigDecimal total = bd(0.0);

	@Override
	public double getTotal() {
		return total.doubleValue();
	}
	
	public void add(TotalPerVatDefinition tpv) throws PosCalculationException {
		VatDefinition vd = tpv.getVatDefinition();
		if (vd == null) {
			throw new PosCalculationException("vatDefinition may not be null!");
		}
		if (vd.getId() == null) {
			throw new PosCalculationException("vatDefinition.id may not be null!");
		}
		if (vd.getPercentage() == null) {
			throw new PosCalculationException("vatDefinition.percentage may not be null!");
		}
		if (vd.getPercentage() < 0.0) {
			throw new PosCalculationException("vatDefinition.percentage may not lower than 0.0!");
		}

		// The cast assumes every stored value was created by this method; an entry put directly
		// with another implementation makes it throw ClassCastException.
		SubtotalPerVatDefinitionImpl st = (SubtotalPerVatDefinitionImpl)this.get(vd);
		if (st == null) {
			st = new SubtotalPerVatDefinitionImpl(vd);
			this.put(vd, st);
		}
		double t = tpv.getTotal();
		st.addToSubtotal(t);
		total = total.add(bd(t));
	}

	public SubtotalsPerVatDefinitionImpl finish() {
		// A zero total empties the map instead of computing percentages, which would divide by
		// zero.
		if (getTotal() == 0.0) {
			this.clear();
			return this;
		}
		for (SubtotalPerVatDefinition st : this.values()) {
			((SubtotalPerVatDefinitionImpl)st).calcPercentage(total);
		}
		return this;
	}
	
	private BigDecimal bd(double d) {
		return BigDecimal.valueOf(d).setScale(5, RoundingMode.HALF_UP);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"total\": ").append(getTotal());
		sb.append(", \"subtotals\": [");
		boolean first = true;
		for (VatDefinition vd : this.keySet()) {
			SubtotalPerVatDefinition st = this.get(vd);
			if (!first) {
				sb.append(", ");
			}
			sb.append("{\"vatDefinition\": { \"id\": ").append(vd.getId());
			sb.append(", \"percentage\": ").append(vd.getPercentage());
			sb.append("}, \"subtotal\": ").append(st.getSubtotal().doubleValue());
			sb.append(", \"percentage\": ").append(st.getPercentage().doubleValue());
			sb.append("}");
			first = false;
		}
		sb.append("]}");
		return sb.toString();
	}

}
