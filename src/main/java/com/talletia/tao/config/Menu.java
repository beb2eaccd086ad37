/*
 * Bean for a menu: a name, text and a visible flag held as a string, plus menu items appended in
 * call order. getMenuItems builds a new array on each call, empty when no items were added, so
 * changing that array leaves the menu's own list alone.
 */
package com.talletia.tao.config;

import java.util.ArrayList;
import java.util.List;

public class Menu {

	private String name;

	private String text;

	private String visible;

	private List menuItems = new ArrayList();

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getVisible() {
		return visible;
	}

	public void addMenuItem(MenuItem item) {
		menuItems.add(item);
	}

	public MenuItem[] getMenuItems() {
		return (MenuItem[]) menuItems.toArray(new MenuItem[menuItems.size()]);
	}
}
