package com.caldador.tap.utils;

/** A good of the goods table (assets/product.xml). */
public class GoodInfo {
	public String productName;
	public String price;
}
