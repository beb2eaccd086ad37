/*
 * Uses a Vector whose last element is the top of the stack. push compares the exact runtime class,
 * so subclasses are rejected, and pushing null fails on getClass.
 */
package com.talletia.tao.util;

import java.util.Vector;

/**
 * Stack that only accepts objects of exactly one class.
 */
public class ObjectStack {
		private Vector vData = new Vector(4);
		private Class _type;

		public ObjectStack(Class type) {
			this._type = type;
		}

		public ObjectStack(String type) throws Exception {
			this(Class.forName(type));
		}

		public void push(Object obj) throws Exception {
			if (!(obj.getClass().equals(this._type)))
				throw new Exception(new StringBuffer().append("Invalid object type:").append(obj.getClass()).toString());
			this.vData.add(obj);
		}

		public boolean isEmpty() {
			return this.vData.isEmpty();
		}

		public Object current() {
			// On an empty stack both current and popup throw ArrayIndexOutOfBoundsException from
			// the Vector, at index -1.
			return this.vData.elementAt(this.vData.size() - 1);
		}

		public Object popup() {
			return this.vData.remove(this.vData.size() - 1);
		}
}
