package com.caldador.tap.utils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/** A pay callback that keeps the product it pays for. */
public interface QihooPayListener extends IDispatcherCallback {
	String getData();

	void setData(String data);
}
