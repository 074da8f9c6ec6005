/*
 * Groups the class descriptions of a whole model and collects their per-table create or drop SQL
 * into lists that follow the class list order.
 */
package com.tormetra.android.sqlite.meta;

import java.util.ArrayList;
import java.util.List;

public class ModelDescription {
	private List<ModelClassDescription> classDescriptions = new ArrayList<ModelClassDescription>();

	public ModelDescription() {
	}
	
	public List<ModelClassDescription> getClassDescriptions() {
		return classDescriptions;
	}

	public void setClassDescriptions(List<ModelClassDescription> classDescriptions) {
		this.classDescriptions = classDescriptions;
	}
	
	public void add(ModelClassDescription classDescription) {
		classDescriptions.add(classDescription);
	}
	
	/**
	 * Clears each class's field list before emptying the class list itself.
	 */
	public void clear() {
		for(ModelClassDescription cd : classDescriptions) {
			cd.clear();
		}
		classDescriptions.clear();
	}
	
	/**
	 * One string per class, and each string can contain several statements, its CREATE TABLE plus
	 * its indexes.
	 */
	public List<String> getCreateSQL() {
		List<String> createSQL = new ArrayList<String>();
		for(ModelClassDescription cd : classDescriptions) {
			createSQL.add(cd.getCreateSQL());
		}
		return createSQL;
	}

	public List<String> getDeleteSQL() {
		List<String> deleteSQL = new ArrayList<String>();
		for(ModelClassDescription cd : classDescriptions) {
			deleteSQL.add(cd.getDeleteSQL());
		}
		return deleteSQL;
	}
	
	public ModelClassDescription getClassDescription(Class<?> modelClass) {
		for(ModelClassDescription cd : classDescriptions) {
			// Compares Class objects by identity and returns the first match, or null when none
			// matches.
			if(cd.getModelClass() == modelClass) {
				return cd;
			}
		}
		return null;
	}
	
}
