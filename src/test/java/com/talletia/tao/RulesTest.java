/*
 * Checks static rules that need no database, except one test that reads a row model of the sample
 * application. It covers how SQL values are quoted and conditions joined, how relation conditions
 * pair fields, the status codes shared with the page, when a row has a valid key, and how tag
 * attributes are parsed.
 */
package com.talletia.tao;

import static com.talletia.tao.DataTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.FieldMetaData;
import com.talletia.tao.ormap.FieldType;
import com.talletia.tao.ormap.Relation;
import com.talletia.tao.ormap.util.SqlHelper;
import com.talletia.tao.ormap.IDataObj;
import com.talletia.tao.ormap.SqlGenerator;
import com.talletia.tao.util.ASTUtil;
import com.talletia.tao.util.TagUtil;
import com.talletia.tao.util.ValidateSafeTool;

import java.util.Arrays;

import org.junit.Test;

/**
 * the rules that the data and tag jobs rest on: SQL for the Oracle type, statuses, keys, the tags' attribute syntax
 */
public class RulesTest {

	@Test
	public void oracleSqlQuotesTextsAndConvertsDates() {
		// With type code 0 the value is quoted and its apostrophe dropped; with 6 it is written as
		// is; with 4 it is wrapped in to_date with the YYYY.MM.DD mask.
		assertEquals("'ONeil'", SqlGenerator.genSql(0, 0, "O'Neil"));
		assertEquals("200", SqlGenerator.genSql(0, 6, "200"));
		assertEquals("to_date('2026.12.11','YYYY.MM.DD')", SqlGenerator.genSql(0, 4, "2026.12.11"));
		// appendCondition adds " where " when the SQL has none and " and " otherwise, without
		// doubling an "and" that the condition already starts with.
		assertEquals("select * from t where a=1 and b=2", SqlGenerator.appendCondition("select * from t where a=1", "b=2"));
		assertEquals("select * from t where b=2", SqlGenerator.appendCondition("select * from t", "b=2"));
		assertEquals("select * from t where a=1 and b=2", SqlGenerator.appendCondition("select * from t where a=1", " and b=2"));
		// getSqlSafeString doubles the apostrophe, whereas genSql drops it.
		assertEquals("O''Neil", ValidateSafeTool.getSqlSafeString("O'Neil"));
		// a number written with a separator stays one value
		assertEquals("'1,000'", SqlGenerator.genSql(0, 6, "1,000"));
		assertEquals("'1,000'", SqlGenerator.genSql(1, 6, "1,000"));
		// Each "?" of the template takes the next value, written by its type; the "?" inside
		// "Why?" is not filled again.
		assertEquals("insert into t (a, b) values ('Why?', 2)",
				new SqlHelper("insert into t (a, b) values (?, ?)", new int[] { 0, 6 }, new String[] { "Why?", "2" }).genFullString(0));
		// The select list becomes count(*) and ORDER BY is dropped; the expected text keeps the
		// leading space and the double space.
		assertEquals(" select count(*)  FROM t", SqlHelper.getCountSQL("SELECT a FROM t ORDER BY a"));
	}

	@Test
	public void relationsPairTheirFieldsAndLargeTextsCompareAsTexts() {
		Relation relation = new Relation("orders", "vendors", null, "orders.vendorid=vendors.vendorid and orders.color=vendors.color");
		// The condition is parsed into field pairs, and each field maps to its partner on the
		// other table; a new condition replaces the parsed pairs.
		assertEquals("vendorid", relation.getRelatedItem("vendorid"));
		assertEquals("color", relation.getRelatedItem("color"));
		relation.setRelationCondition("orders.vendorid=vendors.id");
		assertEquals("[vendorid]", Arrays.toString(relation.getRelatesItem()));
		FieldMetaData text = new FieldMetaData();
		text.setType(FieldType.LARGE_TXT);
		assertTrue(text.isEqual(text));
	}

	@Test
	public void statusesMapBetweenThePageAndTheServer() {
		// Page statuses map to the codes new 32, modified 4, deleted 8 and browser 1, and back
		// again.
		assertEquals(32, TagUtil.convertJSSatusToJava("new"));
		assertEquals(4, TagUtil.convertJSSatusToJava("modified"));
		assertEquals(8, TagUtil.convertJSSatusToJava("deleted"));
		assertEquals(1, TagUtil.convertJSSatusToJava("browser"));
		assertEquals("new", TagUtil.convertJavaSatusToJS(IModelData.STATUS_NEW));
		assertEquals("browser", TagUtil.convertJavaSatusToJS(IModelData.STATUS_BROWSER));
	}

	@Test
	public void aRowIsKeyedOnlyByAKeyWhoseFieldsAreAllSet() throws Throwable {
		// A new row has no valid key until all fields of one key are set; here setting boxid is
		// enough.
		IDataObj box = (IDataObj) DataContainerManager.getInstance(app()).getDataContainer("s50ringbox").create();
		assertNull(box.getValidKey());
		box.setFieldValue("boxid", "7");
		assertEquals("boxid", box.getValidKey().getFileds()[0]);
	}

	@Test
	public void tagAttributesFollowTheirSyntax() {
		// The form name(fields)@condition splits into name, field list and condition; without "@"
		// the condition is empty, and without parentheses parsing fails.
		assertEquals("rings|ringid,ringname|price >= 400", String.join("|", ASTUtil.parseSelectTagDatasource("rings(ringid,ringname)@price >= 400")));
		assertEquals("", ASTUtil.parseSelectTagDatasource("singers(0,1)")[2]);
		try {
			ASTUtil.parseSelectTagDatasource("singers");
			fail();
		} catch (FrameWorkException e) {
			assertEquals("Error datasource syntax:singers", e.getMessage());
		}
		// The result has four entries: the render's name first, then its first argument.
		Object[] render = ASTUtil.parseCellRender("Render(yuan,$application)", null, null, null);
		assertEquals("Render", render[0]);
		assertEquals("yuan", render[1]);
		assertEquals(4, render.length);
		// Only the @name@ placeholders are collected, without their surrounding quotes.
		assertEquals("[@ringid@, @singer@]", ASTUtil.parseRegexFunciton("show(@ringid@,'@singer@')").toString());
	}
}
