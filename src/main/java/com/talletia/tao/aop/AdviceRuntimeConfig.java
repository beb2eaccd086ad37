/*
 * Holds an advice's scope and interceptor kind, with string constants for the expected values.
 */
package com.talletia.tao.aop;

public class AdviceRuntimeConfig {
	public static final String SCOPE_JVM = "JVM";
	public static final String SCOPE_CLASS = "CLASS";
	public static final String SCOPE_INSTANCE = "INSTANCE";
	public static final String INTERCEPTOER_BEFORE = "BEFORE";
	public static final String INTERCEPTOER_AFTER = "AFTER";
	public static final String INTERCEPTOER_AROUND = "AROUND";
	private String scope;
	private String type;

	/**
	 * Neither argument is checked against the constants, so any string, including null, is stored
	 * as given.
	 */
	public AdviceRuntimeConfig(String scope, String type) {
		this.scope = scope;
		this.type = type;
	}

	public String getAdviceScope() {
		return scope;
	}

	public String getInterceptorType() {
		return type;
	}
}
