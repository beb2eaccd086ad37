/*
 * Loads records of a named model through its web DB controller and streams each one to the
 * response as XML. An optional paging range and "$"-separated condition values come from the
 * request parameters.
 */
package com.talletia.tao.action;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.TAOContext;
import com.talletia.tao.impl.WebDBControllerImpl;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.util.StringUtil;
import com.talletia.tao.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

public class XmlLoadDataAction extends BaseActionTemplate {
	@Override
	public void doExecute(TAOContext taocontext) throws FrameWorkException {
		IRequestCycle requestcycle = taocontext.getRequestInfo();
		String modelName = (String) requestcycle.getParameter("modelname");
		// -1 stays in place for any bound that cannot be parsed. Because the catch covers both
		// lines, "10" and "abc" give startNum 10 and endNum -1, while a bad $STARTNUM leaves both
		// at -1.
		int startNum = -1;
		int endNum = -1;
		try {
			startNum = Integer.parseInt((String) requestcycle.getParameter("$STARTNUM"));
			endNum = Integer.parseInt((String) requestcycle.getParameter("$ENDNUM"));
		} catch (Exception e) {

		}

		List list = new ArrayList();
		String paras = (String) requestcycle.getParameter("CONDITION-PARAMETERS");
		
		WebControllerService webcontrollerservice = WebControllerService.getInstance(taocontext.getApplicationContext());
		// The controller looked up by the modelname parameter must be a WebDBControllerImpl, or
		// this cast throws.
		WebDBControllerImpl webdbcontrollerimpl = (WebDBControllerImpl) webcontrollerservice.getController(modelName);
		
		// Without CONDITION-PARAMETERS the controller gets an empty list; otherwise each piece
		// from StringUtil.split on "$" is added in order.
		if (paras != null) {
			String[] str = StringUtil.split(paras, "$");
			for (int i = 0; i < str.length; i++) {
				list.add(str[i]);
			}			
		}
		
		IModelData[] datas = webdbcontrollerimpl.loadData(list, startNum, endNum, requestcycle);
		if (datas != null && datas.length > 0) {
			requestcycle.setAdditionalData(datas);
			for (int i = 0; i < datas.length; i++) {
				// Records are written one after another with no wrapper written here. They are
				// also kept as additional data for later hooks.
				requestcycle.getWriter().write(XmlHelper.toXmlString(datas[i], webdbcontrollerimpl.getModel()));
			}
		} else {
			requestcycle.addError("No valid data.");
		}

	}
}
