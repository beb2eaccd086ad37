/*
 * Bean for one menu entry: text, link href, link target, image and visibility, all held as strings
 * and returned as set. Nothing is parsed, so visibility is whatever string the caller stored, and
 * unset fields read as null.
 */
package com.talletia.tao.config;

public class MenuItem {

	private String text;

	private String href;

	private String target;

	private String image;

	private String visible;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getHref() {
		return href;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTarget() {
		return target;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getVisible() {
		return visible;
	}
}
