/*
 * Pairs a type string and a synclog ID with a list of Syncable objects. The list starts empty so
 * that add works at once, and setObjects replaces it with the caller's list.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;

import java.util.ArrayList;
import java.util.List;

public class SelectResult {
	
	private String type;
	private long synclogid;
	private List<Syncable> objects = new ArrayList<Syncable>();
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public long getSynclogid() {
		return synclogid;
	}
	public void setSynclogid(long synclogid) {
		this.synclogid = synclogid;
	}
	
	public List<Syncable> getObjects() {
		return objects;
	}
	public void setObjects(List<Syncable> objects) {
		this.objects = objects;
	}
	
	public void add(Syncable object){
		objects.add(object);
	}

}
