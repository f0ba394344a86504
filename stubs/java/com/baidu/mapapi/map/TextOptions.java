// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextOptions (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * addOverlay returns a plain Overlay here; the Baidu SDK returns a Text.
 */
public class TextOptions extends OverlayOptions {

	int bgColor;
	int fontSize;
	int fontColor;
	String text;
	float rotate;
	LatLng position;

	public TextOptions bgColor(int bgColor) {
		this.bgColor = bgColor;
		return this;
	}

	public TextOptions fontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	public TextOptions fontColor(int fontColor) {
		this.fontColor = fontColor;
		return this;
	}

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions rotate(float rotate) {
		this.rotate = rotate;
		return this;
	}

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
