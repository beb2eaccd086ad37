/*
 * Supplies a list of data for an application and a request, selected by a datamap string.
 */
package com.talletia.tao;

import java.util.List;

public interface IDataSource {
	public List getData(IAppContext iAppContext, IRequestCycle requestCycle, String datamap);
}
