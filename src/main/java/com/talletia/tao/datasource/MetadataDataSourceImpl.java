/*
 * Serves rows from an object-relational data container: realGetData chooses a DBDAO, turns the
 * condition into a where clause with parseConditionSQL, queries the container named by the
 * datasource's object setting, and wraps each returned model as a MapDataSourceItemImpl so callers
 * read fields by name.
 */
package com.talletia.tao.datasource;

import com.talletia.tao.DAOFactory;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.Userable;
import com.talletia.tao.config.Datasource;
import com.talletia.tao.dao.DBDAO;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MetadataDataSourceImpl extends DataSourceImpl
{
    public static final Logger logger = Logger.getLogger(MetadataDataSourceImpl.class);
    public MetadataDataSourceImpl(Datasource datasource)
    {
        super(datasource);
    }
    
    public List realGetData(IAppContext appContext, IRequestCycle requestcycle, String condition)
    {
        try
        {
            DBDAO dao = null;
            // The querydao value "user" selects a per-user DAO keyed by the user ID of the
            // USER_INFO session attribute; any other value names a DAO for createDBDAO.
            if ("user".equals(_datasource.getQuerydao()))
            {
                Userable user = (Userable)requestcycle.getSession().getAttribute("USER_INFO");
                if(user==null)
                {
                    logger.fatal("The user db connection can not be created!");
                    // Without a user in the session an empty list is returned instead of an error.
                    return new ArrayList(0);
                }
                dao = DAOFactory.createUserDBDAO(appContext.getService(),user.getUserID());
            }
            else
                dao = DAOFactory.createDBDAO(appContext.getService(), _datasource.getQuerydao());
            
            String wheresql = super.parseConditionSQL(condition, requestcycle);
            IModelData[] models =  DataContainerManager.getInstance(appContext).getDataContainer(_datasource.getObject()).querybyExtraCondition(wheresql, dao);
            List data = new ArrayList();
            for(int i=0; i<models.length; i++)
                data.add(new MapDataSourceItemImpl(models[i]));
            
            return data;
            
        }
        catch(Exception e)
        {
            logger.fatal(e);
            // Every failure, including a missing parameter reported by parseConditionSQL, is
            // logged and rethrown wrapped in FrameWorkException.
            throw new FrameWorkException(e);
        }
    }
}
