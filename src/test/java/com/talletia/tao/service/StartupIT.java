package com.talletia.tao.service;

import static com.talletia.tao.service.WebTestSupport.get;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * the application started in Jetty has read its configuration and run its tasks
 */
public class StartupIT {

	@Test
	public void startsWithItsConfigurationAndTasks() throws Exception {
		// Needs the application running at WebTestSupport.BASE.
		String home = get("/index.jsp");
		// the menu that MenuTask loaded from menu.xml
		assertTrue(home, home.contains("isshow('sample')") && home.contains("/tao/justion/read.do"));

		// the metadata, the action and the database of the shipped configuration
		String rings = get("/test.do");
		// Ring 0000000017 is "Spring Song" in the shipped data.
		assertTrue(rings, rings.contains("<td >0000000017</td><td >Spring Song</td>"));
	}
}
