/*
 * Turns the goods table XML into a map from each good's id to its name and price, using Android's
 * pull parser in one pass.
 */
package com.caldador.tap.utils;

import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class Utils {

	/**
	 * Reads the goods table: each {@code <good id="" name="" price=""/>}, keyed by its id.
	 */
	public static HashMap<String, GoodInfo> parseGoods(InputStream is) throws Exception {
		HashMap<String, GoodInfo> goods = new HashMap<String, GoodInfo>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			// Any other tag, and whatever it contains, is passed over, so good elements are found
			// at any depth.
			if (type == XmlPullParser.START_TAG && "good".equals(parser.getName())) {
				GoodInfo good = new GoodInfo();
				good.productName = parser.getAttributeValue(null, "name");
				good.price = parser.getAttributeValue(null, "price");
				// A later good with the same id replaces the earlier one; a missing attribute
				// gives null, so a good without an id is stored under the null key.
				goods.put(parser.getAttributeValue(null, "id"), good);
			}
		}
		return goods;
	}
}
