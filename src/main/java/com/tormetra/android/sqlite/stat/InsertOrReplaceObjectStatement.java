/*
 * Object insert variant that changes only toString, which shows INSERT OR REPLACE with the type
 * and ID.
 */
package com.tormetra.android.sqlite.stat;

public class InsertOrReplaceObjectStatement extends InsertObjectStatement {

	public InsertOrReplaceObjectStatement(Object object) {
		super(object);
	}

	@Override
	public String toString(){
		return "INSERT OR REPLACE "+getModelType().getName()+": ID="+getObjectId();
	}

}
