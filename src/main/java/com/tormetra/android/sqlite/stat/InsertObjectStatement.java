/*
 * Object-based write statement whose toString shows INSERT with the model type and object ID.
 */
package com.tormetra.android.sqlite.stat;

public class InsertObjectStatement extends WriteObjectStatement {

	public InsertObjectStatement(Object object) {
		super(object);
	}

	@Override
	public String toString(){
		return "INSERT "+getModelType().getName()+": ID="+getObjectId();
	}

}
