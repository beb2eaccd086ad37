/*
 * Tests beans generated over model data. The hand-run TestCase must print a setter trace that ends
 * in "ok". A TestBean cast from a queried testbean1 row reads and writes that row's field values,
 * turning strings into ints and keeping failed conversions on an error stack. A ModelEnhancer
 * registered at run time for the ringbox join shows the related s50ring row in three shapes: a
 * single IModelData, an array and a List. EnhancerUtil.retrieve turns plain model data into the
 * named bean, and the tests expect it to return an object that is already that bean.
 */
package com.talletia.tao.enhance;

import static com.talletia.tao.DataTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talletia.tao.IEnhancer;
import com.talletia.tao.IModelData;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.config.Field;
import com.talletia.tao.config.MetaData;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.test.TestBean;

import java.util.List;

import org.junit.Test;

/**
 * beans enhanced over data objects, as <metadata bean="..."> registers them
 */
public class EnhancementTest {

	/** a bean over the ringbox join: its ring in the three shapes that Model.* fields take */
	public static class RingBoxBean {
		/**
		 * ringname maps the single column s50ring.ringname, while the other three all map
		 * s50ring.* and differ only in the field type the third test gives them: none, "array" or
		 * "collection".
		 */
		private String ringname;
		private IModelData ring;
		private IModelData[] rings;
		private List ringlist;

		public String getRingname() { return ringname; }
		public void setRingname(String ringname) { this.ringname = ringname; }
		public IModelData getRing() { return ring; }
		public void setRing(IModelData ring) { this.ring = ring; }
		public IModelData[] getRings() { return rings; }
		public void setRings(IModelData[] rings) { this.rings = rings; }
		public List getRinglist() { return ringlist; }
		public void setRinglist(List ringlist) { this.ringlist = ringlist; }
	}

	/**
	 * Builds one metadata field from its name, its mapped column or table and its type; the third
	 * test passes a null type for the plain and single-object fields.
	 */
	private static Field field(String name, String mapped, String type) {
		Field field = new Field();
		field.setName(name);
		field.setMapped(mapped);
		field.setType(type);
		return field;
	}

	/** what a hand-run start prints */
	public static String printed(Runnable start) {
		// Replaces System.out with an autoflushing buffer while start runs and restores it in
		// finally, so the real stream comes back even if start throws; the text is decoded with
		// the platform default charset.
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(bytes, true));
		try {
			start.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	public void theHandRunStartEnhancesEachPropertyTypeToItsEnd() {
		// The run must end with the line "ok", and its trace must name a class containing
		// Test$Enhancer and show setters called with a Double array, a boolean and an int, one for
		// each property type.
		String printed = printed(() -> TestCase.main(new String[0]));
		assertTrue(printed, printed.endsWith("ok" + System.lineSeparator()));
		assertTrue(printed.contains("Test$Enhancer") && printed.contains(".setEere([Ljava.lang.Double;")
				&& printed.contains(".setFff(false)") && printed.contains(".setYears(3)"));
	}

	@Test
	public void beanSettersWriteThroughAndStringsAreConverted() throws Throwable {
		// The row comes back already castable to TestBean, so the container hands out enhanced
		// objects for testbean1.
		IModelData user = DataContainerManager.getInstance(app()).getDataContainer("testbean1")
				.querybyExtraCondition("usernumber='13300000001'")[0];
		TestBean bean = (TestBean) user;
		assertEquals(3, bean.getJustions());
		assertEquals("first justion", bean.getCjustion());
		// The bean setter writes through to the row: the int 8 reads back from getFieldValue as
		// the string "8".
		bean.setJustions(8);
		assertEquals("8", user.getFieldValue("justions"));

		// $get$Enhanced gives the plain model data under the bean, and retrieve wraps it again as
		// a TestBean that still sees the 8 written above.
		IModelData plain = (IModelData) ((IEnhancer) user).$get$Enhanced();
		TestBean again = (TestBean) EnhancerUtil.retrieve(plain, TestBean.class.getName());
		assertEquals(8, again.getJustions());
		((IEnhancer) again).$enhancer$setFieldValue("justions", "12");
		assertEquals(12, again.getJustions());
		((IEnhancer) again).$enhancer$setFieldValue("justions", "twelve");
		assertEquals("convert data(twelve) error:from String to int", ((IEnhancer) again).$getErrorStack().popup());
		// Retrieving an object that already is the bean gives back that same object, both alone
		// and inside an array.
		assertSame(again, EnhancerUtil.retrieve((IModelData) again, TestBean.class.getName()));
		assertSame(again, EnhancerUtil.retrieve(new IModelData[] { (IModelData) again }, TestBean.class.getName())[0]);
		assertEquals(12, again.getJustions());
	}

	@Test
	public void modelGettersLoadTheRelatedObjectsOfAJoin() throws Throwable {
		// Builds ringbox metadata by hand and registers a ModelEnhancer under the bean's class
		// name, the name that retrieve is then given.
		MetaData config = new MetaData();
		config.setName("ringbox");
		config.addFiled(field("ringname", "s50ring.ringname", null));
		config.addFiled(field("ring", "s50ring.*", null));
		config.addFiled(field("rings", "s50ring.*", "array"));
		config.addFiled(field("ringlist", "s50ring.*", "collection"));
		TAOContainer.getContainer().registerTarget(new ModelEnhancer(RingBoxBean.class.getName(), config));

		// Box 1 holds ring 0000000017, "Spring Song", so every shape must show that one ring: as a
		// single object, as the first array element, and as a list of one IModelData.
		IModelData box = DataContainerManager.getInstance(app()).getDataContainer("ringbox").querybyExtraCondition("boxid=1")[0];
		RingBoxBean bean = (RingBoxBean) EnhancerUtil.retrieve(box, RingBoxBean.class.getName());
		assertEquals("Spring Song", bean.getRingname());
		assertEquals("0000000017", bean.getRing().getFieldValue("ringid"));
		assertEquals("Spring Song", bean.getRings()[0].getFieldValue("ringname"));
		assertEquals(1, bean.getRinglist().size());
		assertTrue(bean.getRinglist().get(0) instanceof IModelData);
	}
}
