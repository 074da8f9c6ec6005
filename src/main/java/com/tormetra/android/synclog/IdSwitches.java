/*
 * Serializable registry of IdSwitch entries grouped per Syncable class, with each class's list
 * created on its first add. Lookups scan that class's list in order and return the first entry
 * whose old or new ID matches, or null when the class has no list or nothing matches.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IdSwitches implements Serializable {

	//Key: Klasse
	//Value: Liste von Idswitches dieser Klasse
	private HashMap<Class<? extends Syncable>, ArrayList<IdSwitch>> switchesForClass = new HashMap<Class<? extends Syncable>, ArrayList<IdSwitch>>();

	public HashMap<Class<? extends Syncable>, ArrayList<IdSwitch>> getSwitchesForClass() {
		return switchesForClass;
	}
	public void setSwitchesForClass(HashMap<Class<? extends Syncable>, ArrayList<IdSwitch>> switchesForClass) {
		this.switchesForClass = switchesForClass;
	}

	public void addIdSwitch(Class<? extends Syncable> type, IdSwitch idSwitch) {
		// Duplicates are not rejected, so when two entries match, the lookups return the one added
		// first.
		ArrayList<IdSwitch> idSwitches = switchesForClass.get(type);
		if(idSwitches == null){
			idSwitches = new ArrayList<IdSwitch>();
			switchesForClass.put(type, idSwitches);
		}
		idSwitches.add(idSwitch);
	}

	/**
	 * Returns the stored list itself, or null for a class that has never had a switch added.
	 */
	public List<IdSwitch> getIdSwitches(Class<? extends Syncable> type){
		return switchesForClass.get(type);
	}

	public IdSwitch getIdSwitchByOldId(Class<? extends Syncable> type, long oldId) {

		IdSwitch idSwitch = null;

		List<IdSwitch> idSwitches = getIdSwitches(type);
		if(idSwitches != null){
			for(IdSwitch ids : idSwitches){
				if(ids.getOldId() == oldId){
					idSwitch = ids;
					break;
				}
			}
		}

		return idSwitch;

	}

	public IdSwitch getIdSwitchByNewId(Class<? extends Syncable> type, long newId) {

		IdSwitch idSwitch = null;

		List<IdSwitch> idSwitches = getIdSwitches(type);
		if(idSwitches != null){
			for(IdSwitch ids : idSwitches){
				if(ids.getNewId() == newId){
					idSwitch = ids;
					break;
				}
			}
		}

		return idSwitch;

	}

}
