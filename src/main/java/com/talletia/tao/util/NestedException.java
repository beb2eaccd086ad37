package com.talletia.tao.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Nested exception.
 */
public abstract  class NestedException extends Exception {

	/** Root cause nested exception */
	private Throwable cause;

	/**
	 * Construct a <code>NestedException</code> with the specified detail message.
	 * @param msg the detail message
	 */
	public NestedException(String msg) {
		super(msg);
	}

	/**
	 * Construct a <code>NestedException</code> with the specified detail message
	 * and nested exception.
	 * @param msg the detail message
	 * @param cause the nested exception
	 */
	public NestedException(String msg, Throwable cause) {
		super(msg);
		// Throwable's own cause is not set. getCause is overridden to read this field instead.
		this.cause = cause;
	}

	/**
	 * Return the nested cause, or <code>null</code> if none.
	 */
	public Throwable getCause() {
		// A cause that is this exception counts as no cause, which keeps getMessage and
		// printStackTrace from recursing into themselves.
		return (this.cause == this ? null : this.cause);
	}

	/**
	 * Return the detail message, including the message from the nested exception
	 * if there is one.
	 */
	public String getMessage() {
		if (this.cause != null && this.cause != this) {
			// Example: "Save failed; nested exception is java.sql.SQLException: timeout".
			return super.getMessage() + "; nested exception is " + this.cause.getClass().getName() + ": " +
			    this.cause.getMessage();
		}
		else {
			return super.getMessage();
		}
	}

	/**
	 * Print the composite message and the embedded stack trace to the specified stream.
	 * @param ps the stream to write to
	 */
	public void printStackTrace(PrintStream ps) {
		if (this.cause != null && this.cause != this) {
			// Prints this exception's composite message and then the cause's trace. This
			// exception's own stack frames are not printed.
			ps.println(this);
		        this.cause.printStackTrace(ps);
		}
		else {
			super.printStackTrace(ps);
		}
	}

	/**
	 * Print the composite message and the embedded stack trace to the specified writer.
	 * @param pw the writer to write to
	 */
	public void printStackTrace(PrintWriter pw) {
		if (this.cause != null && this.cause != this) {
			pw.println(this);
		        this.cause.printStackTrace(pw);
		}
		else {
			super.printStackTrace(pw);
		}
	}

}
