/*
 * Base controller that holds the web model and an initialisation flag; blInitial starts false and
 * only setInitialEnd sets it true, while startInitial does nothing here.
 */
package com.talletia.tao.impl;

import com.talletia.tao.IWebController;
import com.talletia.tao.IWebModel;

public abstract class WebControllerImpl implements IWebController {

    protected IWebModel _model;

    protected boolean blInitial = false;

    protected boolean mark = true;

    public WebControllerImpl(IWebModel model) {
        super();
        this._model = model;
    }

    public WebControllerImpl() {
    }

    public IWebModel getModel() {
        return _model;
    }

    public boolean hasInitial() {
        return this.blInitial;
    }
    
    public void startInitial(){
    }
    
    public void setInitialEnd() {
        this.blInitial = true;
    }


}
