package com.caldador.tap.activity;

/**
 * Stand-in: the real class decodes the goods table that assets/product.xml hides. No decoder is written here:
 * the bytes come back as they are, and product.xml ships as plain XML.
 */
public class OPSecurity {
	public byte[] opDecryption(byte[] content) {
		return content;
	}
}
