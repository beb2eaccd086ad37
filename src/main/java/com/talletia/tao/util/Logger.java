/*
 * Each getLogger call builds a new wrapper around the log4j logger for that class or name, so
 * callers depend only on this type. Every method forwards its message and throwable unchanged and
 * leaves level filtering to log4j.
 */
package com.talletia.tao.util;

/**
 * a thin wrapper of log4j
 */
public class Logger {

	private org.apache.log4j.Logger _logger;

	/**
	 * Private, so instances come only from the getLogger factories.
	 */
	private Logger(org.apache.log4j.Logger logger) {
		_logger = logger;
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(org.apache.log4j.Logger.getLogger(clazz));
	}

	public static Logger getLogger(String name) {
		return new Logger(org.apache.log4j.Logger.getLogger(name));
	}

	public void debug(Object message) {
		_logger.debug(message);
	}

	public void info(Object message) {
		_logger.info(message);
	}

	public void warn(Object message) {
		_logger.warn(message);
	}

	public void error(Object message) {
		_logger.error(message);
	}

	public void error(Object message, Throwable t) {
		_logger.error(message, t);
	}

	public void fatal(Object message) {
		_logger.fatal(message);
	}

	public void fatal(Object message, Throwable t) {
		_logger.fatal(message, t);
	}
}
