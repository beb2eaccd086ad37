/*
 * Runs data jobs against the sample application from DataTestSupport and its databases. It covers
 * sequence managers, data sources with request placeholders, condition parameters, paged and
 * cached queries, transactions, stored procedures and their error texts, connection scopes on two
 * kinds of service, and named caches. Several tests write rows or register configuration in the
 * shared application, and these stay for the rest of the JVM.
 */
package com.talletia.tao.dao;

import static com.talletia.tao.DataTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.common.interpret.InterpreterUtil;
import com.talletia.tao.ApplicationErrorException;
import com.talletia.tao.DAOFactory;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.IService;
import com.talletia.tao.ISequenceManager;
import com.talletia.tao.SysDAOFactory;
import com.talletia.tao.TAOContext;
import com.talletia.tao.cache.Cache;
import com.talletia.tao.cache.CacheFactory;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IDataSource;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.config.ConfigParser;
import com.talletia.tao.config.Datasource;
import com.talletia.tao.config.SequenceManager;
import com.talletia.tao.config.Tao;
import com.talletia.tao.constant.ApplicationContext;
import com.talletia.tao.core.RequestCycle;
import com.talletia.tao.datasource.DataSourceFactory;
import com.talletia.tao.datasource.ListDataSourceItem;
import com.talletia.tao.datasource.ListDataSourceItemImpl;
import com.talletia.tao.impl.WebDBControllerImpl;
import com.talletia.tao.datasource.MapDataSourceItem;
import com.talletia.tao.ormap.FieldMetaData;
import com.talletia.tao.ormap.IDataMetaData;
import com.talletia.tao.service.InitialService;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.config.Module;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.IDataObj;
import com.talletia.tao.ormap.IDataContainer;
import com.talletia.tao.ormap.SequenceManagerFactory;
import com.talletia.tao.transaction.Session;
import com.talletia.tao.transaction.TAOTransaction;
import com.talletia.tao.util.PageQueryUtil;
import com.talletia.tao.util.QueryUtil;
import com.talletia.zxywpub.DBConnectionManager;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * sequences, paging, transactions, procedures, data sources, connection scopes and the cache
 */
public class DataJobsTest {

	/**
	 * Looks up a data container by name in the shared application.
	 */
	private static IDataContainer container(String name) throws Throwable {
		return DataContainerManager.getInstance(app()).getDataContainer(name);
	}

	/**
	 * A DBDAO may hold several connections, and execQuery returns one result per connection. The
	 * count is the sum of the first column of each result's first row, so "all" over two databases
	 * of 25 rings gives 50. Each result is cleared after it is read.
	 */
	private static int count(DBDAO dao, String sql) throws Throwable {
		QueryResult[] results = dao.execQuery(sql);
		int total = 0;
		for (int i = 0; i < results.length; i++) {
			results[i].next();
			total += results[i].getInt(1);
			results[i].clear();
		}
		return total;
	}

	/**
	 * The ringid of each row, in order, so that pages can be compared by their ids.
	 */
	private static String[] ids(IModelData[] rows) {
		String[] ids = new String[rows.length];
		for (int i = 0; i < rows.length; i++)
			ids[i] = rows[i].getFieldValue("ringid");
		return ids;
	}

	@Test
	public void sequencesGiveIncreasingKeysAndAConfiguredDefaultReplacesThem() throws Throwable {
		IDataContainer rings = container("s50ring");
		ISequenceManager sp = SequenceManagerFactory.getInstance(app()).createSequenceManager("default");
		// Two values from the same manager: the second is larger than the first, and both are
		// above 100.
		int first = Integer.parseInt((String) sp.getUniqueValue(app().getService(), rings.getMetaData(), rings.getMetaData().getFieldMetaData("ringid")));
		int second = Integer.parseInt((String) sp.getUniqueValue(app().getService(), rings.getMetaData(), rings.getMetaData().getFieldMetaData("ringid")));
		assertTrue(second > first && first > 100);

		// A configuration holding only this sequence manager, marked as the default, is processed
		// into a fresh ApplicationContext, so the shared one is left unchanged.
		Tao tao = new Tao();
		SequenceManager replacing = new SequenceManager();
		replacing.setName("counter");
		replacing.setDefault("default");
		replacing.setClass(CountingSequence.class.getName());
		tao.addSequenceManager(replacing);
		ApplicationContext other = new ApplicationContext();
		new InitialService().processTao(tao, other);
		// Asked for no name, the factory gives the manager that is configured as the default.
		assertTrue(SequenceManagerFactory.getInstance(other).createSequenceManager(null) instanceof CountingSequence);
	}

	/** a sequence manager of the application's own */
	public static class CountingSequence implements ISequenceManager {
		/**
		 * Always returns "1"; the test checks only the manager's type.
		 */
		public Object getUniqueValue(IService service, IDataMetaData table, FieldMetaData field) {
			return "1";
		}
	}

	/** the items of a custom data source */
	public static class Weekdays implements IDataSource {
		public List getData(IAppContext app, IRequestCycle cycle, String condition) {
			List items = new ArrayList();
			// One item whose second entry carries the condition exactly as it was passed in.
			items.add(new ListDataSourceItemImpl(new LinkedList(Arrays.asList(new Object[] { "1", "Monday " + condition }))));
			return items;
		}
	}

	@Test
	public void dataSourcesGiveTheirItemsWithTheRequestsValues() throws Throwable {
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "minprice".equals(args[0]) ? "400" : null);
		RequestCycle cycle = new RequestCycle(request, null);
		// $minprice in the condition is filled from the request, which gives price >= 400.
		List singers = DataSourceFactory.getInstance(app()).getDataSource("singers").getData(app(), cycle, "singer like 'L%' and price >= $minprice");
		assertEquals(2, singers.size());
		assertTrue(((ListDataSourceItem) singers.get(0)).getItem(1).toString().startsWith("L"));
		List rings = DataSourceFactory.getInstance(app()).getDataSource("rings").getData(app(), cycle, "price >= $minprice");
		// Rings items are maps keyed by column name; the first one has price 400.
		assertEquals(6, rings.size());
		assertEquals("400", ((MapDataSourceItem) rings.get(0)).getItem("price"));

		Datasource config = new Datasource();
		config.setName("weekdays");
		config.setType("custom");
		config.setObject(Weekdays.class.getName());
		Tao tao = new Tao();
		tao.addDatasource(config);
		// processTao on the shared app adds the custom source, and it stays there for every later
		// test.
		new InitialService().processTao(tao, app());
		List days = DataSourceFactory.getInstance(app()).getDataSource("weekdays").getData(app(), cycle, "first");
		assertEquals("Monday first", ((ListDataSourceItem) days.get(0)).getItem(1));

		// a failing query is reported, not shown as no data
		try {
			DataSourceFactory.getInstance(app()).getDataSource("rings").getData(app(), cycle, "nosuchcolumn = 1");
			fail();
		} catch (FrameWorkException e) {
		}
	}

	@Test
	public void conditionParametersFillThePlaceholdersTheRequestDoesNot() throws Throwable {
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "singer".equals(args[0]) ? "Li Na" : null);
		// The request answers only singer. $minprice has no request value, so the "400" of the
		// parameter list given to loadData fills it.
		WebDBControllerImpl rings = (WebDBControllerImpl) WebControllerService.getInstance(app()).getController("D8_RINGS", "s50ring", null, null, "price >= $minprice and singer <> '$singer'");
		IModelData[] dear = rings.loadData(Arrays.asList(new String[] { "400" }), -1, -1, new RequestCycle(request, null));
		// Li Na's Happy Day left out
		assertEquals(5, dear.length);
	}

	@Test
	public void pagesComeFromTheDatabaseAndFromTheCache() throws Throwable {
		IDataContainer rings = container("s50ring");
		String where = "price >= 200";
		// Indices are 0-based and inclusive, and 19 rows match price >= 200. So 10 to 19 yields
		// only rows 10 to 18, nine rows starting at ringid 0000000011.
		IModelData[] page = PageQueryUtil.pageQuery(rings, where, 10, 19, null);
		assertEquals(9, page.length);
		assertEquals("0000000011", page[0].getFieldValue("ringid"));
		// 0 to 9 gives 10 rows; a cached query past the last match gives none.
		assertEquals(10, QueryUtil.query(rings, where, 0, 9, null).length);
		assertEquals(0, QueryUtil.cachedQuery(rings, "price >= 300", 20, 29, null).length);

		// -1 and -1 give all 19 matching rows.
		IModelData[] all = PageQueryUtil.pageQuery(rings, where, -1, -1, null);
		assertEquals(19, all.length);
		// Pages of 9 rows start at 0, 9 and 18, and the last holds one row. Each cached page must
		// list the same ids in the same order as the uncached one.
		for (int start = 0; start < 19; start += 9) {
			IModelData[] cached = PageQueryUtil.cachedPageQuery(rings, where, start, start + 8, null);
			String[] expected = ids(PageQueryUtil.pageQuery(rings, where, start, start + 8, null));
			assertEquals(String.join(",", expected), String.join(",", ids(cached)));
		}
	}

	@Test
	public void transactionsCommitOrRollBackTheirSessions() throws Throwable {
		TAOContext context = new TAOContext();
		context.setApplicationContext(app());
		// Each transaction gets a fresh TAOContext. The save goes through a session created inside
		// the transaction, so commit and rollback decide whether the row stays.
		TAOTransaction transaction = context.getTransaction(null);
		transaction.begin();
		Session session = transaction.createSession(app().getService(), "default", null);
		IModelData kept = container("s50ringbox").create();
		kept.setFieldValue("usernumber", "13300000061");
		kept.setFieldValue("ringid", "0000000002");
		// With STATUS_NEWSAVED, the save inserts the row, and after commit the row is found once.
		kept.setStatus(IModelData.STATUS_NEWSAVED);
		container("s50ringbox").save((IDataObj) kept, session);
		transaction.commit();
		assertEquals(1, container("s50ringbox").querybyExtraCondition("usernumber='13300000061'").length);

		context = new TAOContext();
		context.setApplicationContext(app());
		transaction = context.getTransaction(null);
		transaction.begin();
		session = transaction.createSession(app().getService(), "default", null);
		IModelData dropped = container("s50ringbox").create();
		dropped.setFieldValue("usernumber", "13300000062");
		dropped.setFieldValue("ringid", "0000000002");
		dropped.setStatus(IModelData.STATUS_NEWSAVED);
		container("s50ringbox").save((IDataObj) dropped, session);
		// After rollback, the second row is not found.
		transaction.rollback();
		assertEquals(0, container("s50ringbox").querybyExtraCondition("usernumber='13300000062'").length);
	}

	@Test
	public void proceduresReturnCodesThatErrorsXmlExplains() throws Throwable {
		DBDAO dao = DAOFactory.createDBDAO(app().getService(), "default");
		List params = new ArrayList();
		params.add(new SPFieldType(SPFieldType.STRING, "13300000002"));
		params.add(new SPFieldType(SPFieldType.STRING, "0000000001"));
		// The first call adds the ring and returns code "0", which interprets to an empty text.
		SPExecResult added = (SPExecResult) dao.execSP("sp_addring", (ArrayList) params).get(0);
		assertEquals("0", added.getResult(0));
		assertEquals("", InterpreterUtil.interpretResult(added));
		// Adding the same ring again gives a code that interprets to a configured text;
		// interpretResultByException raises that same text as an ApplicationErrorException.
		SPExecResult again = (SPExecResult) dao.execSP("sp_addring", (ArrayList) params).get(0);
		assertEquals("The ring is already in the box.", InterpreterUtil.interpretResult(again));
		try {
			InterpreterUtil.interpretResultByException(again);
			fail();
		} catch (ApplicationErrorException e) {
			assertEquals("The ring is already in the box.", e.getMessage());
		}
	}

	@Test
	public void connectionScopesReachTheirDatabasesOnBothProviderFamilies() throws Throwable {
		Module normal = ConfigParser.parser(getClass().getClassLoader().getResourceAsStream("config/application.xml")).getModule();
		// The same module from application.xml, with service type 1, so both kinds of service are
		// checked against the same expectations.
		normal.setServiceType("1");
		IService[] services = { app().getService(), normal };
		for (int i = 0; i < services.length; i++) {
			// Each DAO kind reaches its database: 25 rings by default and for the user number, 3
			// prefixes on smp, and fixed aliases for the SMP, XBase and custom DAOs.
			assertEquals(25, count(DAOFactory.createDBDAO(services[i], "default"), "select count(*) from zxdb50.s50ring"));
			assertEquals(3, count(SysDAOFactory.createDBDAO(services[i], "smp"), "select count(*) from zxinsys.ser_50_vcprefix"));
			assertEquals("zxinsys.", SysDAOFactory.createSMPDBDAO(services[i]).getDBAlias());
			assertEquals("colordata.dbo.", DAOFactory.createXBaseDBDAO(services[i]).getDBAlias());
			assertEquals(25, count(DAOFactory.createUserDBDAO(services[i], "13300000002"), "select count(*) from zxdb50.s50ring"));
			assertEquals("custom.", DAOFactory.createCustomDBDAO(services[i], "135", "custom").getDBAlias());
			// all: the SCPs of the service, 134 and 135
			DBDAO all = DAOFactory.createDBDAO(services[i], "all");
			// The table name is prefixed with the DAO's alias.
			assertEquals(50, count(all, "select count(*) from " + all.getDBAlias() + "s50ring"));
			// createAllDBDAO holds one connection per database, two here.
			assertEquals(2, DAOFactory.createAllDBDAO(services[i]).getConnection().length);
		}

		// Closing the wrapper returns its real connection to pool 134 instead of closing it, and
		// the next default DAO gets that same connection back.
		Connection conn = DAOFactory.createDBDAO(app().getService(), "default").getConnection()[0];
		Connection real = ((com.talletia.tao.dao.impl.ZXINConnection) conn).getRealConnection();
		conn.close();
		assertTrue(((List) DBConnectionManager.getInstance().getPoolinfo().get("134")).contains(real));
		assertSame(real, ((com.talletia.tao.dao.impl.ZXINConnection) DAOFactory.createDBDAO(app().getService(), "default").getConnection()[0]).getRealConnection());
	}

	@Test
	public void cachesKeepTheirOwnValues() throws Throwable {
		Cache one = CacheFactory.createCache("D10_ONE");
		Cache two = CacheFactory.createCache("D10_TWO");
		// Each name gives its own cache, and getCache finds the cache created under that name.
		one.put("key", "value");
		assertEquals("value", CacheFactory.getCache("D10_ONE").get("key"));
		assertNull(two.get("key"));
		one.remove("key");
		assertNull(one.get("key"));
		assertNotSame(one, two);
	}
}
