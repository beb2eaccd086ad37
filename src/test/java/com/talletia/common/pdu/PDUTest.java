/*
 * Sends PDUs through PDUUtil to a PDU server that runs on port 9900 for the whole class. It checks
 * decoded replies, replies spread over several packets, the padding helpers, and how statuses
 * become results or exceptions. The "head" of a reply holds the status at characters 12 to 16,
 * which is "0000" on success.
 */
package com.talletia.common.pdu;

import static com.talletia.tao.DataTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talletia.socket.imp.server.PDUServer;
import com.talletia.tao.ApplicationErrorException;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.config.TaoUtil;

import com.talletia.tao.core.RequestCycle;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PDUs sent through the Colorring socket pool to the PDU server stand-in on localhost
 */
public class PDUTest {

	private static PDUServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once before all tests and closed after the last one.
		server = new PDUServer(9900);
		server.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	private static Map values(String usernumber) {
		Map values = new HashMap();
		values.put("usernumber", usernumber);
		values.put("ring", "0000000017");
		return values;
	}

	/**
	 * Sends command 00000001 in English and returns the message of the ApplicationErrorException
	 * it must raise; any other outcome fails, and the final return only satisfies the compiler,
	 * since fail() throws.
	 */
	private static String failure(Map values) throws Throwable {
		try {
			PDUUtil.send("00000001", app(), values, Locale.ENGLISH);
			fail();
		} catch (ApplicationErrorException e) {
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void aSingleRowReplyIsDecodedFromTheRequestsValues() throws Throwable {
		// The request's ring value comes back under ringid, beside fields that the reply adds
		// itself, such as price and service.
		Map reply = PDUUtil.send("00000001", app(), values("13300000001"));
		assertEquals("13300000001", reply.get("usernumber"));
		assertEquals("0000000017", reply.get("ringid"));
		assertEquals("000100", reply.get("price"));
		assertEquals("Colorring", reply.get("service"));
		assertEquals("0000", ((String) reply.get("head")).substring(12, 16));

		final Map parameters = values("13300000002");
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) ? parameters.get(args[0]) : null);
		// The same command, built from the request's getParameter answers; every other request
		// method returns null.
		reply = PDUUtil.send("00000001", app(), new RequestCycle(request, null));
		assertEquals("13300000002", reply.get("usernumber"));
		assertEquals("0000000017", reply.get("ringid"));
	}

	@Test
	public void multiRowRepliesSpanPackets() throws Throwable {
		Map values = new HashMap();
		values.put("count", "7");
		values.put("ringid", "0000000025");
		List rows = (List) PDUUtil.send("90000002", app(), values).get("data");
		assertEquals(7, rows.size());
		for (int i = 0; i < 7; i++) {
			// Row numbers have four digits, "0001" to "0007"; the expected string built here holds
			// only for a count up to 9.
			assertEquals("000" + (i + 1), ((Map) rows.get(i)).get("rowno"));
			assertEquals("0000000025", ((Map) rows.get(i)).get("ringid"));
		}
	}

	@Test
	public void packetsArePaddedAndCountTheirBytes() {
		// reinforceNumber left-pads with zeros and cuts a longer value to its first digits.
		// reinforceString pads with spaces to a byte length, and the expected values imply three
		// bytes per character: 6 bytes plus 1 space makes 7.
		assertEquals("0000000150", SocketPDUUtil.reinforceNumber("150", 10));
		assertEquals("12", SocketPDUUtil.reinforceNumber("1234", 2));
		assertEquals("ab   ", SocketPDUUtil.reinforceString("ab", 5));
		assertEquals("铃声 ", SocketPDUUtil.reinforceString("铃声", 7));
		// a character that does not fit is left out whole
		assertEquals("铃  ", SocketPDUUtil.reinforceString("铃声", 5));
		assertEquals("0000000000010000######$$$$$$0000000000", SocketPDUUtil.makeMsg("00000001"));
	}

	@Test
	public void statusesComeBackOrRaiseTheirMessages() throws Throwable {
		// Status 0001 is returned in the head rather than raised, while 0002 and 0009 raise
		// "Unknown error".
		Map head = PDUUtil.send("00000001", app(), values("ERR0001"));
		assertEquals("0001", ((String) head.get("head")).substring(12, 16));
		assertEquals("Unknown error", failure(values("ERR0002")));
		// a status not shown gives the text of message 1000 in the asked language
		assertEquals(TaoUtil.getConfig(Locale.ENGLISH, "ERRINF001000", ""), failure(values("ERR0003")));
		assertEquals("Unknown error", failure(values("ERR0009")));
		try {
			// An unknown packet code raises FrameWorkException instead of
			// ApplicationErrorException.
			PDUUtil.send("00000009", app(), values("13300000001"));
			fail();
		} catch (FrameWorkException e) {
			assertEquals("Unknown packet", e.getMessage());
		}
		// a packet that can't be made, here for want of a mandatory value, is not sent: message 1000
		Map missing = new HashMap();
		missing.put("ring", "0000000017");
		assertEquals(TaoUtil.getConfig(Locale.ENGLISH, "ERRINF001000", ""), failure(missing));
	}
}
