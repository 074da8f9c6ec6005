/*
 * Identifies a VAT rate by id and percentage, with equality and hash based only on the id, so it
 * can key the per-definition maps.
 */
package com.tormetra.pos.calc.pojo;

public class VatDefinition {

	private Integer id;
	private Double percentage;

	public VatDefinition(Integer id, Double percentage) {
		this.id = id;
		this.percentage = percentage;
	}
	
	public Integer getId() {
		return id;
	}

	public Double getPercentage() {
		return percentage;
	}

	public int getIdAsInt() {
		// A null id maps to -1, so all definitions without an id are equal.
		return id != null ? id : -1;
	}
	
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof VatDefinition) 
				? getIdAsInt() == ((VatDefinition)obj).getIdAsInt() 
				: false;
	}
	
	@Override
	public int hashCode() {
		return getIdAsInt();
	}
}
