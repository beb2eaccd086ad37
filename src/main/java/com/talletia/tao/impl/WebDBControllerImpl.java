/*
 * Builds a database-backed web model from comma-separated model names, a relation and a condition,
 * then loads its rows for a request. The stored condition may be an "ognl:" expression, evaluated
 * against the request, response and application. Its "$" items are filled first by position from
 * the "CONDITION-PARAMETERS" request attribute, then from request parameters. Rows then come from
 * a cached page query, a page query on the main data container, or the model's own SQL with the
 * condition appended. Paging bounds of -1 mean no paging.
 */
package com.talletia.tao.impl;

import com.talletia.tao.DAOFactory;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.IWebDBModelMetaData;
import com.talletia.tao.IWebModel;
import com.talletia.tao.Userable;
import com.talletia.tao.cache.CacheFactory;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.IDataContainer;
import com.talletia.tao.ormap.SqlGenerator;
import com.talletia.tao.ormap.util.ORMapUtil;
import com.talletia.tao.util.DBUtil;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.OGNLRootObj;
import com.talletia.tao.util.OGNLUtil;
import com.talletia.tao.util.PageQueryUtil;
import com.talletia.tao.util.StringUtil;

import java.util.List;


public class WebDBControllerImpl extends WebControllerImpl
{
	public static final Logger logger = Logger.getLogger(WebDBControllerImpl.class);

	public WebDBControllerImpl(IWebModel model)
	{
		super(model);
	}

	/**
	 * Each name, trimmed, must be a registered data container, or construction throws; the
	 * metadata still receives the whole unsplit string.
	 */
	private void init(String name, String model, String description, String relation, String condition,IAppContext appContext)
			throws FrameWorkException
	{
		String[] args = StringUtil.split(model, ",");
		for (int i = 0; i < args.length; i++)
		{
			if (!DataContainerManager.getInstance(appContext).containsDataContainer(args[i].trim()))
			{
				throw new FrameWorkException("The web model :" + args[i]
						+ " doesn't exist.");
			}
		}
		WebDBModelMetaDataImpl metadata = new WebDBModelMetaDataImpl(model,
				relation);
		metadata.setApplicationContext(appContext);
		metadata.setCondition(condition);
		this._model = new WebDBModelImpl(name,description);
		((WebDBModelImpl) this._model).setMetaData(metadata);
	}

	public WebDBControllerImpl(String name, String model, String description, String relation, String condition,IAppContext appContext)
			throws FrameWorkException
	{
		init(name, model, description, relation, condition,appContext);
	}

	/**
	 * With dynamic "true", the container existence check is skipped. A null share becomes "false",
	 * and share is later evaluated by parseOGNLExpression, so it may be an expression.
	 */
	public WebDBControllerImpl(String name, String model, String description, String relation, String condition,
			String dynamic, String share,IAppContext appContext) throws FrameWorkException
	{
		if (StringUtil.compare(dynamic, "true"))
		{
			WebDBModelMetaDataImpl metadata = new WebDBModelMetaDataImpl(model,
					relation);
			metadata.setApplicationContext(appContext);
			metadata.setCondition(condition);
			this._model = new WebDBModelImpl(name,description);
			(  (WebDBModelImpl) this._model).setMetaData(metadata);
			( (WebDBModelImpl) this._model).setDynamic(true);
		}
		else
		{
			init(name, model, description, relation, condition,appContext);
		}
		( (WebDBModelImpl) this._model).setCacheable(share == null ? "false"
				: share);
	}

	public IModelData[] initData(IRequestCycle requestcycle, DBDAO dao)
			throws FrameWorkException
	{
		List paras = (List) requestcycle.getRequest().getAttribute(
				"CONDITION-PARAMETERS");
		int startseq = -1;
		int endseq = -1;
		// Paging applies only when the posted $FORMNAME equals this model's name; for example
		// $STARTNUM "11" and $ENDNUM "20" give 11 and 20, while empty values stay -1. Non-numeric
		// values make Integer.parseInt throw.
		if (StringUtil.compare(this.getModel().getName(), requestcycle.getRequest().getParameter("$FORMNAME")))
		{
			String startnum = requestcycle.getParameter("$STARTNUM") == null
					? ""
					: requestcycle.getParameter("$STARTNUM").toString();
			String endnum = requestcycle.getParameter("$ENDNUM") == null ? ""
					: requestcycle.getParameter("$ENDNUM").toString();
			startseq = StringUtil.isEmpty(startnum) ? -1 : Integer
					.parseInt(startnum);
			endseq = StringUtil.isEmpty(endnum) ? -1 : Integer
					.parseInt(endnum);
		}
		return  loadData(getCondtionSql(paras, requestcycle),startseq,endseq,requestcycle,dao);
	}

	public IModelData[] initData(IRequestCycle requestcycle)
			throws FrameWorkException
	{
		return initData(requestcycle, null);
	}

	/**
	 * Returns "" for null and the string unchanged when it lacks the "ognl:" prefix; otherwise it
	 * evaluates the text after the five-character prefix. On failure it logs and returns the
	 * original string, prefix included.
	 */
	private Object parseOGNLExpression(String condition, IRequestCycle cycle)
	{
		try
		{
			if (condition == null)
				return "";
			if (condition == null || !condition.startsWith("ognl:"))
				return condition;
			OGNLRootObj obj = new OGNLRootObj(cycle.getRequest(), cycle.getResponse(),cycle.getApplication());
			return OGNLUtil.getInstance(). getValue(condition.substring(5), obj);
		}
		catch (Exception e)
		{
			logger.fatal("Parsing OGNL expression error:", e);
		}
		return condition;
	}

	/**
	 * Two passes fill the condition's "$" items. Given items $n then $a and paras ["Bob"], $n is
	 * replaced by the filtered "Bob" and $a by request parameter "a".
	 */
	private String getCondtionSql(List paras, IRequestCycle cycle)
			throws FrameWorkException
	{
		String condition = ((IWebDBModelMetaData) this.getModel()
				.getMetaData()).getConditonSql();
		condition = parseOGNLExpression(condition, cycle).toString();
		List initValue = paras;
		if (initValue != null && initValue.size() > 0)
		{
			String[] items = StringUtil.findSepcialItem(condition, "$");
			if (items != null && items.length > 0 && initValue != null
					&& initValue.size() > 0)
				for (int i = 0; i < items.length && i < initValue.size(); i++)
				{
					String name = items[i];
					// Positional values are matched to items in the order found; extra values or
					// extra items are left for the next pass.
					String val = DBUtil.filterToDB((String) initValue.get(i));
					condition = StringUtil.replace(condition, name, val, false);
				}
		}
		// The condition is scanned again, so only items still unfilled need a request parameter,
		// and a missing one throws.
		String[] items = StringUtil.findSepcialItem(condition, "$");
		if (items != null && items.length > 0)
		{
			for (int i = 0; i < items.length; i++)
			{
				Object value = cycle.getParameter(items[i].substring(1));
				if (value == null)
					throw new FrameWorkException(
							"The condition is not correct: "
									+ "not specify value for " + items[i]);
				else
				{
					String val = DBUtil.filterToDB(value.toString());
					condition = StringUtil.replace(condition, items[i], val,
							false);
				}
			}
		}
		return condition;
	}

	public IModelData[] loadData(List paras, int startnum, int endnum,
			IRequestCycle cycle) throws FrameWorkException
	{
		return loadData(paras, startnum, endnum, cycle, null);
	}

	public IModelData[] loadData(List paras, int startnum, int endnum,
			IRequestCycle cycle, DBDAO dao) throws FrameWorkException
	{
		return loadData(getCondtionSql(paras, cycle), startnum,endnum, cycle, dao);
	}

	public int getDataCount(List paras, IRequestCycle cycle)
			throws FrameWorkException
	{
		return getDataCount(getCondtionSql(paras, cycle), cycle);
	}

	/**
	 * A single-object model counts every row matching the condition; otherwise all rows are loaded
	 * unpaged and counted.
	 */
	private int getDataCount(String condition, IRequestCycle cycle)
			throws FrameWorkException
	{
		if ( this.getModel().getMetaData().isSingleDataObject())
		{
			String model = parseOGNLExpression(( this.getModel()
					.getMetaData()).getMainModel(), cycle).toString();
			IDataContainer dc = DataContainerManager.getInstance(this.getModel().getMetaData().getApplicationContext()).getDataContainer(model);
			IModelData[] objs = dc.querybyExtraCondition(condition);
			return objs.length;
		}
		return realloadData(condition, -1, -1, cycle, null).length;
	}


	private IModelData[] realloadData(String codition, int startnum, int endnum,
			IRequestCycle cycle, DBDAO dao) throws FrameWorkException
	{
		IModelData[] objs = null;
		if (  this.getModel().getMetaData().isSingleDataObject() )
		{
			String model = parseOGNLExpression(( this.getModel()
					.getMetaData()).getMainModel(), cycle).toString();
			IDataContainer dc = DataContainerManager.getInstance(this.getModel().getMetaData().getApplicationContext()).getDataContainer(model);
			// For a "user" query type with no DAO given, a per-user DAO is built from the
			// session's "USER_INFO", and a missing user throws.
			if (dao == null && "user".equals(dc.getMetaData().getQueryType()))
			{
				Userable user = (Userable) cycle.getSession().getAttribute(
						"USER_INFO");
				if (user == null)
					throw new FrameWorkException(
							"The user db connection can not be created!");
				dao = DAOFactory.createUserDBDAO( ((WebDBModelMetaDataImpl) this.getModel().getMetaData()).getApplicationContext().getService(),user
						.getUserID());
			}
			objs = PageQueryUtil.pageQuery(dc, codition, startnum, endnum, dao);
		}
		else
		{
			WebDBModelImpl dbModel = ((WebDBModelImpl) this.getModel());
			String querysql = dbModel.retrieveSql();
			// Both bounds at -1 select the unpaged query; any other pair is passed on as the page
			// range.
			if (startnum == -1 && endnum == -1)
			{
				objs = ORMapUtil.queryModelData(SqlGenerator.appendCondition(querysql, codition),dbModel.retrieveDBDAO(),dbModel.retrieveMetaData());
			}
			else
			{
				objs = ORMapUtil.queryModelData(SqlGenerator.appendCondition(querysql, codition),startnum, endnum, dbModel.retrieveDBDAO(),dbModel.retrieveMetaData());
			}
		}
		return objs;
	}


	private IModelData[] loadData(String codition, int startnum, int endnum,
			IRequestCycle cycle, DBDAO dao) throws FrameWorkException
	{
		// The cacheable flag is evaluated on every call; only the exact string "true" selects the
		// cached page query on the main model's container.
		String blCache = parseOGNLExpression(
				( (WebDBModelImpl)  this.getModel()).isCacheable(), cycle)
				.toString();
		if ("true".equals(blCache))
		{
			String model = parseOGNLExpression(( this.getModel()
					.getMetaData()).getMainModel(), cycle).toString();
			IDataContainer dc = DataContainerManager.getInstance(this.getModel().getMetaData().getApplicationContext()).getDataContainer(model);
			CacheFactory.getCache("COMPONENT_CACHE");
			IModelData[] objs = PageQueryUtil.cachedPageQuery(dc, codition,
					startnum, endnum, dao);
			return objs;
		}
		else
		{
			return this.realloadData(codition, startnum, endnum, cycle, dao);
		}
	}
}
