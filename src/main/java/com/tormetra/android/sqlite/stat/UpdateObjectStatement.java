/*
 * Object-based write statement whose toString shows UPDATE with the model type and object ID.
 */
package com.tormetra.android.sqlite.stat;

public class UpdateObjectStatement extends WriteObjectStatement {

	public UpdateObjectStatement(Object object) {
		super(object);
	}

	@Override
	public String toString(){
		return "UPDATE "+getModelType().getName()+": ID="+getObjectId();
	}

}
