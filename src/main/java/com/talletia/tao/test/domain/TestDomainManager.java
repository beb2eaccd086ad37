/*
 * Domain manager that routes the "read1" command to a forward to a test page and ignores any other
 * command. Its read method queries the "testbean1" container for one user number, stores non-null
 * results on the request, then forwards to another page.
 */
package com.talletia.tao.test.domain;

import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IModelData;
import com.talletia.tao.domain.SysDomainManage;
import com.talletia.tao.util.StringUtil;

public class TestDomainManager extends SysDomainManage  {
	protected void execute(String command) throws FrameWorkException {
		if (StringUtil.compare(command,"read1")) {
			read1();
		}
	}
	
	
	protected void read1() throws FrameWorkException {
		getContext().getRequestInfo().forwoard("/testcase/test1.jsp");
	}

	protected void read() throws FrameWorkException {
		IModelData[] datas = getContext().getContainer("testbean1").querybyExtraCondition("usernumber='13300000001'");
		// An empty array is not null, so it is still stored.
		if (datas != null) {
			_context.getRequestInfo().setComponentData("colorring_testcase_test3",datas);
		}

		getContext().getRequestInfo().forwoard("/testcase/test.jsp");
	}

}
