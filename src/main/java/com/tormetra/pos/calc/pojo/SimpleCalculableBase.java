package com.tormetra.pos.calc.pojo;

/**
 * Base of the plain calculable order and item classes: holds their id.
 */
public class SimpleCalculableBase {

	private long id;

	public SimpleCalculableBase() {
	}

	public SimpleCalculableBase(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
