/*
 * Controller over an IWebModel that tracks whether initialization has started and finished and
 * produces the initial model data for a request.
 */
package com.talletia.tao;

public interface IWebController {

	public IWebModel getModel();

	public boolean hasInitial();

  public void startInitial();

	public void setInitialEnd();

  public IModelData[] initData(IRequestCycle requestCycle) throws FrameWorkException;
}
