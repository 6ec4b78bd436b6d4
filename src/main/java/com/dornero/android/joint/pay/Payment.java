package com.dornero.android.joint.pay;

/**
 * An order the server created ("payments/create").
 */
public class Payment {
	public String order_id;
	public String price;
	public int quantity;
}
