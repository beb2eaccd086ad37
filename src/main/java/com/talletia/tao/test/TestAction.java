/*
 * Action that loads rows from the data container named "s50ring" that match a fixed ring id, and
 * publishes them on the request under a component key. It fails with a FrameWorkException when
 * nothing matches. Validation does nothing, and both outcomes render the same page.
 */
package com.talletia.tao.test;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.TAOContext;
import com.talletia.tao.action.BaseActionTemplate;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.ormap.IDataContainer;

public class TestAction extends BaseActionTemplate {
    public void dataValidity(TAOContext context) throws FrameWorkException {

    }

    public void doExecute(TAOContext context) throws FrameWorkException {
       
        IDataContainer dc = DataContainerManager.getInstance(context.getApplicationContext()).
        getDataContainer("s50ring");
        IRequestCycle requestcycle = context.getRequestInfo();
        IModelData[] objs = dc.querybyExtraCondition(" ringid='0000000017'");
        // A null result and an empty array both lead to the exception below.
        if (objs != null && objs.length > 0) {
            requestcycle.setComponentData("colorring_testcase_test", objs);
        } else {
            throw new FrameWorkException("没有适合条件的数据!");
        }
    }

    public String getSuccessedView() {
        return "/colorring/testcase/test.jsp";

    }

    public String getFailedView() {
        return "/colorring/testcase/test.jsp";
    }

}
