package com.talletia.tao.test;

import com.talletia.tao.ICellRender;

/**
 * the sample cell render: the cell's value followed by the render's first argument
 */
public class TestCellRender implements ICellRender {

	public Object render(String value, Object unit, Object cellObject, Object recordObject) {
		return unit == null ? value : value + " " + unit;
	}
}
