/*
 * Save action whose validation reads the first additional model data of the request as a TestBean
 * and calls two of its getters; success and failure return the same JSP view.
 */
package com.talletia.tao.test;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.TAOContext;
import com.talletia.tao.action.SaveDataAction;

public class SaveAction extends SaveDataAction {
    
    
    public void dataValidity(TAOContext context) throws FrameWorkException {
        IModelData[] datas = context.getRequestInfo().getAdditionalData();
        // Needs at least one additional data item with a TestBean first, otherwise the index or
        // the cast throws.
        TestBean bean = (TestBean)datas[0];
        bean.getCjustion();
        bean.getJustions();
    }

    public String getSuccessedView() {
        return "/testcase/test1.jsp";
    }

    public String getFailedView() {
        return "/testcase/test1.jsp";
    }
}
