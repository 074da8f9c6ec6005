/*
 * Write statement for deleting one object; toString shows DELETE with the model type and object
 * ID.
 */
package com.tormetra.android.sqlite.stat;

public class DeleteObjectStatement extends WriteObjectStatement {

	public DeleteObjectStatement(Object object) {
		super(object);
	}

	@Override
	public String toString(){
		return "DELETE "+getModelType().getName()+": ID="+getObjectId();
	}

}
