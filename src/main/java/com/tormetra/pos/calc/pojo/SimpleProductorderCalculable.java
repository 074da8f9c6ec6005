/*
 * Mutable holder for an order's calculation data: order items, a normal-sale flag and a
 * calcversion, plus total and vatamount fields with their setters.
 */
package com.tormetra.pos.calc.pojo;

import java.util.ArrayList;
import java.util.List;

public class SimpleProductorderCalculable extends SimpleCalculableBase 
	implements ProductorderCalculable {

	private Integer calcversion;
	
	private boolean normalSale;
	
	/**
	 * Null until setOrderItems or addOrderItem runs, so getOrderItems can return null.
	 * setOrderItems keeps the given list itself, so later addOrderItem calls append to the
	 * caller's list.
	 */
	private List<ProductorderitemCalculable> orderItems;
	
	/**
	 * Boxed, so both are null until set.
	 */
	private Double total, vatamount;
	
	
	public SimpleProductorderCalculable() {
	}
	
	public SimpleProductorderCalculable(long id) {
		super(id);
	}
	
	@Override
	public Integer getCalcversion() {
		return calcversion;
	}

	@Override
	public void setCalcversion(Integer calcversion) {
		this.calcversion = calcversion;
	}

	@Override
	public boolean isNormalSale() {
		return normalSale;
	}

	public void setNormalSale(boolean normalSale) {
		this.normalSale = normalSale;
	}

	public Double getVatamount() {
		return vatamount;
	}

	@Override
	public void setVatamount(Double vatamount) {
		this.vatamount = vatamount;
	}

	public Double getTotal() {
		return total;
	}

	@Override
	public void setTotal(Double total) {
		this.total = total;
	}

	@Override
	public List<ProductorderitemCalculable> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<ProductorderitemCalculable> orderItems) {
		this.orderItems = orderItems;
	}

	public void addOrderItem(ProductorderitemCalculable orderItem) {
		if(orderItems == null) {
			orderItems = new ArrayList<>();
		}
		orderItems.add(orderItem);
	}
}
