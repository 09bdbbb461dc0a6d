package com.caldador.tap.activity;

/**
 * Stand-in: the real class decodes the pay notify address hidden in SDK360Activity.ZM_URL. No decoder is
 * written here: the bytes come back as they are.
 */
public class ZMPaySecurity {
	public byte[] opDecryption(byte[] content) {
		return content;
	}
}
