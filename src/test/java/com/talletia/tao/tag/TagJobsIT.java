/*
 * Fetches pages of the application running in Jetty and checks the exact HTML its tags write: the
 * paged rings table, the ring form filled from a record, the menu with its visibility rules, and
 * the WML form. Pages are compared as text, so spacing and quotes in the expected strings must
 * match the tags' output exactly. Request values such as O'Neil are expected back escaped as HTML
 * in attributes and text, and as JavaScript inside script strings.
 */
package com.talletia.tao.tag;

import static com.talletia.tao.service.WebTestSupport.get;
import static com.talletia.tao.service.WebTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * the pages that the tags draw in the running application
 */
public class TagJobsIT {

	/**
	 * Counts non-overlapping occurrences of part; the part is quoted, so characters such as ( or [
	 * match literally.
	 */
	private static int count(String text, String part) {
		Matcher m = Pattern.compile(Pattern.quote(part)).matcher(text);
		int n = 0;
		while (m.find())
			n++;
		return n;
	}

	@Test
	public void tablePagesTheRowsOfItsCondition() throws Exception {
		// minprice=200 selects 19 rings shown 10 to a page, so the first page has 10 row
		// checkboxes, starts with ring 0000000025, and keeps the condition in a hidden ~minprice
		// field.
		String first = get("/testcase/rings.jsp?minprice=200");
		assertEquals(10, count(first, "<input type=\"checkbox\" name=\"ringid\""));
		assertTrue(first, first.contains("Total pieces: 19 &nbsp; Total pages: 2 &nbsp; Current page: 1"));
		assertTrue(first.contains("<input type='hidden' name='~minprice' value='200'>"));
		assertTrue(first.contains("TableManager.get('rings').next()"));
		assertTrue(first.contains("<input type=\"checkbox\" name=\"ringid_0\" onclick=\"javascript:TableManager.get('rings').setSelectAll()\">"));
		assertTrue(first.contains("<input type=\"checkbox\" name=\"ringid\" value=\"0000000025\"  onclick=\"TableManager.get('rings').checkBoxOnclick(0,'0000000025','','true')\" />"));
		assertTrue(first.contains("<a href=\"fields.jsp?ringid=0000000025\"  >Last Dance</a>"));
		assertTrue(first.contains("<td >200 yuan</td>"));

		// Posts what the table's own form sends for the second page, with $STARTNUM 10 and $ENDNUM
		// 19; the page holds the remaining 9 rows, numbered from 11.
		String second = post("/testcase/rings.jsp", new String[] { "$FORMNAME", "rings", "$parameters", "rings!2!2!10!19!10!19",
				"$STARTNUM", "10", "$ENDNUM", "19", "~minprice", "200" });
		assertEquals(9, count(second, "<input type=\"checkbox\" name=\"ringid\""));
		assertTrue(second.contains("<td width='20' align='center' >11</td><td ><input type=\"checkbox\" name=\"ringid\" value=\"0000000011\""));
		assertTrue(second.contains("Current page: 2") && !second.contains("0000000025"));

		// A price no ring reaches gives a single nodata row spanning the five columns.
		assertTrue(get("/testcase/rings.jsp?minprice=100000").contains("<td colspan='5' class='nodata' align='center' >No valid data</td>"));
		// request values stay text in the page
		assertTrue(get("/testcase/rings.jsp?minprice=200&note=%3CO%27Neil%3E").contains("<input type='hidden' name='~note' value='&lt;O&#39;Neil&gt;'>"));
		// A page value of O'Neil is escaped twice: as \' inside the setPage script string and as
		// &#39; in the page text.
		String page = get("/virtual.do?%24parameters=colorring_testcase_test!O%27Neil!1!10!1!-1!-1");
		assertTrue(page, page.contains("setPage('O\\'Neil')") && page.contains("Current page: O&#39;Neil"));
		// The form action repeats the request URL with its query HTML-escaped.
		assertTrue(get("/test.do?note=O'Neil").contains("action='http://localhost:8080/tao/test.do?note=O&#39;Neil'>"));
	}

	@Test
	public void formShowsTheLoadedRecordInItsFields() throws Exception {
		// Ring 0000000016 fills the form through setFieldValue script calls, and the mail
		// parameter lands escaped in a hidden field.
		String page = get("/testcase/fields.jsp?ringid=0000000016&mail=O%27Neil");
		assertTrue(page.contains("form.setFieldValue('ringname','Quiet Lake');"));
		assertTrue(page.contains("form.setFieldValue('recommend','1');"));
		assertTrue(page.contains("<form method='post' name=\"ringform\"  action='/tao/ring/update.do' >"));
		// maxSize comes from the column's size
		assertTrue(page.contains("name='ringname'  cols='300'  class='input-style1'  maxlength='200'"));
		// The ring select lists 0000000023 but not 0000000017, so its options come from a filtered
		// source.
		assertTrue(page.contains("<option value='Chen Yi' >Chen Yi</option>"));
		assertTrue(page.contains("<option value='0000000023' >First Love</option>") && !page.contains("<option value='0000000017'"));
		// Each field type draws its own markup: a password input, a key check, a date picker, an
		// email check on blur, and a timer of 90.
		assertTrue(page.contains("type='password'") && page.contains("onkeypress='checkKey(3)'") && page.contains("onclick=\"OpenDate(uploaddate);\""));
		assertTrue(page.contains("onblur=\"checkEmail('mail')\"") && page.contains("TimerManager.get('ringform','validtime','validtime_p',90,true)"));
		assertTrue(page.contains("<input type='checkbox'  name='recommend'  value='1' >"));
		assertTrue(page.contains("<input  fieldtype='hidden' name='mail' type='hidden' value='O&#39;Neil'/>"));
		// a text field with no type
		assertTrue(page.contains("name='singer'  width='150'  >"));
	}

	@Test
	public void menusShowWhatTheirVisibleExpressionsAllow() throws Exception {
		// Without admin the Administration menu is hidden; with admin=1 its All rings link
		// appears.
		String home = get("/index.jsp");
		assertTrue(home.contains("onClick=\"javascript:isshow('sample')\"") && home.contains(">Sign on</a>") && home.contains(">Justions</a>"));
		// the one row color set is kept
		assertTrue(home.contains("<tr  bgcolor='#eeeeee'  >"));
		assertFalse(home.contains("Administration"));
		assertTrue(get("/index.jsp?admin=1").contains("<a href='/tao/testcase/rings.jsp?minprice=0' target='_self'>All rings</a>"));
	}

	@Test
	public void wmlFormsDrawTheirFieldsAndSelects() throws Exception {
		// The WML form takes maxlength 200 from the same column size, and sends the select values
		// through postfield with $singer.
		String page = get("/wap/index.jsp");
		assertTrue(page.contains("Name<br/><input name=\"ringname\" type=\"text\" maxlength=\"200\" />"));
		assertTrue(page.contains("<input name=\"pwd\" type=\"password\" />"));
		assertTrue(page.contains("Singer<br/><select name=\"singer\"><option value='Chen Yi' >Chen Yi</option>"));
		assertTrue(page.contains("<postfield name=\"singer\" value=\"$singer\"/>"));
		assertTrue(page.contains("Ring<br/><select name=\"ringid\"><option value='0000000023' >First Love</option>"));
	}
}
