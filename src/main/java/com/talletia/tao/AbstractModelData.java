/*
 * Base class for model data that delegates error reporting to an attached IEnhancer, so
 * setEnhancer must be called before getErrorStack.
 */
package com.talletia.tao;

import com.talletia.tao.util.ObjectStack;

public abstract class AbstractModelData implements IModelData {

    protected IEnhancer $_enhancer;

    public abstract void setFieldValue1(String fname, String value);

    public ObjectStack getErrorStack() {
        return $_enhancer.$getErrorStack();
    }

    public void setEnhancer(IEnhancer e) {
        $_enhancer = e;
    }

    public IEnhancer getEnhancer() {
        return $_enhancer;
    }
}
