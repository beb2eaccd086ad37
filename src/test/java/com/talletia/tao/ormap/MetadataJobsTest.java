/*
 * Exercises DataContainerManager containers on the test database reached through app(). The table
 * container s50ring goes through a full create, read, update and delete cycle. The query container
 * dearrings filters rows and renames a field. Join and relation metadata are checked through
 * ringbox and through testbean1 to s50ringbox, including a cascading delete. Creates and deletes
 * go through CRUDGateway with a new Session for each call, while reads go straight to a container.
 */
package com.talletia.tao.ormap;

import static com.talletia.tao.DataTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talletia.tao.IModelData;
import com.talletia.tao.TAOContext;
import com.talletia.tao.transaction.Session;
import com.talletia.tao.util.CRUDGateway;

import org.junit.Test;

/**
 * table, query and join metadata, relations and sequences on the database stand-in
 */
public class MetadataJobsTest {

	/**
	 * Looks up a container by its metadata name in the shared application context.
	 */
	private static IDataContainer container(String name) throws Throwable {
		return DataContainerManager.getInstance(app()).getDataContainer(name);
	}

	/**
	 * Each call builds a new TAOContext on app() and opens a session named "default" from its
	 * transaction.
	 */
	private static Session session() throws Throwable {
		TAOContext context = new TAOContext();
		context.setApplicationContext(app());
		return context.getTransaction(null).createSession(app().getService(), "default", null);
	}

	/**
	 * Returns the first s50ring row with that key, or null when none matches; the delete check
	 * relies on the null. The id is put into the condition exactly as given.
	 */
	private static IModelData ring(String id) throws Throwable {
		IModelData[] rows = container("s50ring").querybyExtraCondition("ringid='" + id + "'");
		return rows.length == 0 ? null : rows[0];
	}

	@Test
	public void tableMetadataCreatesReadsChangesAndDeletesRows() throws Throwable {
		IDataContainer rings = container("s50ring");
		// Column metadata: ringid is a key field and ringname has size 200, the same size the form
		// page shows as maxlength.
		assertTrue(rings.getMetaData().isAKeyField("ringid"));
		assertEquals(200, rings.getMetaData().getFieldMetaData("ringname").getColumnSize());

		// No ringid is set here; after the create, the key is read back from the same object,
		// filled from the sequence.
		IModelData ring = rings.create();
		ring.setFieldValue("ringname", "Made by the test");
		ring.setFieldValue("price", "150");
		CRUDGateway.create(new IModelData[] { ring }, session());
		String id = ring.getFieldValue("ringid");
		assertNotNull("the sequence gave the empty key", id);
		assertEquals("Made by the test", ring(id).getFieldValue("ringname"));

		// The update goes through IDataObj.save on a freshly read row rather than through
		// CRUDGateway, and the next read must see "160".
		IModelData read = ring(id);
		read.setFieldValue("price", "160");
		((com.talletia.tao.ormap.IDataObj) read).save();
		assertEquals("160", ring(id).getFieldValue("price"));

		CRUDGateway.delete(new IModelData[] { ring(id) }, session());
		assertEquals(null, ring(id));
	}

	@Test
	public void queryMetadataReadsItsSqlWithRenamedFields() throws Throwable {
		// Every dearrings row must cost at least 300, and ring 0000000023's name comes back under
		// the field title.
		IModelData[] dear = container("dearrings").query();
		assertTrue(dear.length > 0);
		for (int i = 0; i < dear.length; i++)
			assertTrue(Integer.parseInt(dear[i].getFieldValue("price")) >= 300);
		IModelData first = container("dearrings").querybyExtraCondition("ringid='0000000023'")[0];
		assertEquals("First Love", first.getFieldValue("title"));
	}

	@Test
	public void joinMetadataAndRelationsReadAndCascade() throws Throwable {
		// User 13300000001 has two boxes; box 1 carries the ring name through the join, and its
		// s50ring relation returns the same ring.
		assertEquals(2, container("ringbox").querybyExtraCondition("usernumber='13300000001'").length);
		IModelData box1 = container("ringbox").querybyExtraCondition("boxid=1")[0];
		assertEquals("Spring Song", box1.getFieldValue("ringname"));
		assertEquals("Spring Song", box1.getRelationObject("s50ring")[0].getFieldValue("ringname"));

		// Creates a new user with one box; deleting the user through the gateway must also remove
		// the box, so no s50ringbox row is left for that number.
		IModelData user = container("testbean1").create();
		user.setFieldValue("usernumber", "13300000051");
		user.setFieldValue("cjustion", "cascade");
		CRUDGateway.create(new IModelData[] { user }, session());
		IModelData box = container("s50ringbox").create();
		box.setFieldValue("usernumber", "13300000051");
		box.setFieldValue("ringid", "0000000001");
		CRUDGateway.create(new IModelData[] { box }, session());
		IModelData saved = container("testbean1").querybyExtraCondition("usernumber='13300000051'")[0];
		assertEquals(1, saved.getRelationObject("s50ringbox").length);
		CRUDGateway.delete(new IModelData[] { saved }, session());
		assertEquals(0, container("s50ringbox").querybyExtraCondition("usernumber='13300000051'").length);
	}
}
