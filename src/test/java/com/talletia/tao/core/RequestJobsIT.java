/*
 * Sends HTTP requests through WebTestSupport to the running application and checks the HTML or XML
 * it returns. The tests cover action views, ring and justion commands, form and XML posts, error
 * pages, the sign-on filter, languages and OGNL pages. They change the shared database and put
 * back what later tests read, such as ring 0000000017. Before posting to a form, a test loads the
 * page that draws it and does not check that page's output.
 */
package com.talletia.tao.core;

import static com.talletia.tao.service.WebTestSupport.get;
import static com.talletia.tao.service.WebTestSupport.post;
import static com.talletia.tao.service.WebTestSupport.request;
import static com.talletia.tao.service.WebTestSupport.xml;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * the requests in the running application
 */
public class RequestJobsIT {

	private static final String RING17 = "<td >0000000017</td><td >Spring Song</td>";

	private static String[] ring(String id, String name, String price) {
		// Name and value pairs of a post to the rings form, always with singer Li Na.
		return new String[] { "$FORMNAME", "rings", "ringid", id, "ringname", name, "singer", "Li Na", "price", price };
	}

	private static String justions() throws Exception {
		// All rows of testcase_test1 as XML, sent with no body.
		return xml("/loaddata.do?modelname=testcase_test1", null);
	}

	private static String[] justion(String number, String justion, String count) {
		return new String[] { "$FORMNAME", "testcase_test1", "usernumber", number, "cjustion", justion, "justions", count };
	}

	@Test
	public void actionAndVirtualActionForwardToTheirViewsOrFailWithTheMessage() throws Exception {
		// both views draw colorring_testcase_test with the same fields
		String row = RING17 + "<td >Zhou Jie</td><td >200</td>";
		String virtual = get("/virtual.do");
		assertTrue(virtual, virtual.contains("<title>Justion</title>") && virtual.contains(row));
		String rings = get("/test.do");
		assertTrue(rings, rings.contains("<title>Rings</title>") && rings.contains(row));

		get("/testcase/rings.jsp?minprice=0");
		// Once ring 17 is deleted no row matches, so both views show the error page with its
		// message.
		post("/ring/delete.do", ring("0000000017", "Spring Song", "200"));
		try {
			String failed = get("/test.do");
			assertTrue(failed, failed.contains("<title>Error</title>") && failed.contains("没有适合条件的数据!"));
			assertTrue(get("/virtual.do").contains("没有适合条件的数据!"));
		} finally {
			// Put back in finally so later tests find ring 17 even if a check fails. The ring
			// returns with singer Li Na rather than Zhou Jie, so the full row no longer matches
			// and only RING17 is checked afterwards.
			post("/ring/create.do", ring("0000000017", "Spring Song", "200"));
		}
		assertTrue(get("/test.do").contains(RING17));
	}

	@Test
	public void domainCommandsChangeAndReadTheDatabase() throws Exception {
		get("/testcase/rings.jsp?minprice=0");
		String read = "/ring/read.do?modelname=rings&minprice=0&$STARTNUM=0&$ENDNUM=100";
		post("/ring/create.do", ring("0000000090", "New & Ring", "900"));
		// The & of the name comes back escaped, and the XML has a line break between elements, so
		// the expected text swaps each "><" for ">\n<".
		assertTrue(xml(read, null).contains("<ringname>New &amp; Ring</ringname><singer>Li Na</singer><price>900</price><ringid>0000000090</ringid>".replace("><", ">\n<")));
		post("/ring/update.do", ring("0000000090", "Changed Ring", "900"));
		assertTrue(xml(read, null).contains("Changed Ring"));
		post("/ring/delete.do", ring("0000000090", "Changed Ring", "900"));
		assertFalse(xml(read, null).contains("0000000090"));

		String own = get("/justion/read.do");
		assertTrue(own, own.contains("<td >13300000001</td><td >first justion</td><td >3</td>"));
		assertTrue(get("/justion/read1.do").contains("<form method='post' name=\"testcase_test1\""));
	}

	@Test
	public void formPostsAreBoundAndSaved() throws Exception {
		get("/justion/read1.do");
		String saved = post("/save.do", justion("13300000031", "saved", "4"));
		assertTrue(saved, saved.contains("var message='Operation successed!'"));
		assertTrue(justions().contains("<usernumber>13300000031</usernumber>\n<justions>4</justions>"));

		// create.do answers with the home page titled TAO, which still carries the success
		// message.
		String home = post("/create.do", justion("13300000032", "created", "5"));
		assertTrue(home, home.contains("<title>TAO</title>") && home.contains("var message='Operation successed!'"));
		post("/modify.do", justion("13300000032", "modified", "6"));
		assertTrue(justions().contains("<justions>6</justions>\n<cjustion>modified</cjustion>"));
		post("/savedata.do", justion("13300000033", "savedata", "7"));
		assertTrue(justions().contains("13300000033"));
		post("/delete.do", justion("13300000033", "savedata", "7"));
		assertFalse(justions().contains("13300000033"));

		// A non-numeric justions value fails conversion to int; the message is shown and no row is
		// saved.
		String rejected = post("/save.do", justion("13300000034", "bad", "abc"));
		assertTrue(rejected, rejected.contains("convert data(abc) error:from String to int"));
		assertFalse(justions().contains("13300000034"));
	}

	@Test
	public void unknownPathsAndFormsGiveTheirErrors() throws Exception {
		assertTrue(get("/nothing.do").contains("<li class=\"error\">/nothing.do</li>"));
		// An unknown $FORMNAME is refused as an invalid request.
		assertTrue(post("/justion/create.do", new String[] { "$FORMNAME", "noform" }).contains("<li class=\"error\">Invalid request.</li>"));
	}

	@Test
	public void xmlRequestsReadRowsAndBindPostedData() throws Exception {
		get("/testcase/rings.jsp?minprice=0");
		// $STARTNUM and $ENDNUM are 0-based and inclusive: 0 to 1 gives two rows, 0000000023 and
		// 0000000019, but not 0000000015.
		String page = xml("/loaddata.do?modelname=rings&minprice=400&$STARTNUM=0&$ENDNUM=1", null);
		assertTrue(page, page.contains("<ROOT><DATA>") && page.contains("<ringid>0000000023</ringid>") && page.contains("<ringid>0000000019</ringid>"));
		assertFalse(page.contains("0000000015"));
		// CONDITION-PARAMETERS=400 selects the same rows as minprice=400, and rows 1 to 2 give the
		// second and third rows of that order.
		String read = xml("/ring/read.do?modelname=rings&CONDITION-PARAMETERS=400&$STARTNUM=1&$ENDNUM=2", null);
		assertTrue(read, read.contains("<ringid>0000000019</ringid>") && read.contains("<ringid>0000000015</ringid>"));
		assertFalse(read.contains("0000000023"));

		get("/justion/read1.do");
		String posted = xml("/justion/create.do", "<ROOT><DATA FORMNAME=\"testcase_test1\" STATUS=\"new\"><usernumber>13300000041</usernumber>"
				+ "<cjustion>by xml</cjustion><justions>2</justions></DATA></ROOT>");
		assertTrue(posted, posted.contains("<usernumber>13300000041</usernumber>"));
		assertTrue(justions().contains("<usernumber>13300000041</usernumber>"));
		// Both DATA elements of one post are saved.
		String two = xml("/savedata.do", "<ROOT><DATA FORMNAME=\"testcase_test1\" STATUS=\"new\"><usernumber>13300000042</usernumber>"
				+ "<justions>4</justions></DATA><DATA FORMNAME=\"testcase_test1\" STATUS=\"new\"><usernumber>13300000043</usernumber>"
				+ "<justions>6</justions></DATA></ROOT>");
		assertTrue(two, two.contains("Operation successed!"));
		String rejected = xml("/savedata.do", "<ROOT><DATA FORMNAME=\"testcase_test1\" STATUS=\"new\"><justions>abc</justions></DATA></ROOT>");
		// A split into exactly two parts means the conversion message appears once and has text
		// after it.
		assertTrue(rejected, rejected.split("convert data\\(abc\\)").length == 2 && rejected.contains("<MSG TYPE='ERROR'>"));
		assertTrue(justions().contains("13300000042") && justions().contains("13300000043"));
	}

	@Test
	public void securityFilterSendsAnonymousUsersToTheSignOnPage() throws Exception {
		// The sign-on page keeps the requested URL with its query still encoded; an XML request
		// gets an error message instead, and /secure/public.do needs no sign-on.
		String signon = get("/secure/test.do?x=1&y=a%26b");
		assertTrue(signon, signon.contains("<title>Sign on</title>") && signon.contains("/secure/test.do?x=1&y=a%26b"));
		assertTrue(xml("/secure/test.do", null).contains("<MSG TYPE='ERROR'>Please sign on!</MSG>"));
		assertTrue(get("/secure/public.do").contains(RING17));
	}

	@Test
	public void textsFollowTheRequestLanguage() throws Exception {
		// The Accept-Language header picks the language of the column titles.
		assertTrue(request("/test.do", null, null, "Accept-Language: zh-CN").contains(">序号</td>"));
		assertTrue(request("/test.do", null, null, "Accept-Language: en").contains(">No.</td>"));
	}

	@Test
	public void ognlTextsAreEvaluatedInThePage() throws Exception {
		String page = get("/testcase/ognl.jsp?usernumber=133");
		assertTrue(page, page.contains(">Number asked: 133"));
		assertTrue(page, page.contains(">Operator admin of Colorring"));
		assertTrue(page, page.contains(">true"));
	}
}
