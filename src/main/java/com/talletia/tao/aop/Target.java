/*
 * Enhanced object that holds its class properties and a list of advice attached at joinpoints.
 */
package com.talletia.tao.aop;

import com.talletia.tao.ObjectEnhancer;

public interface Target extends ObjectEnhancer {
    ClassProperties getTarget();

    void addAdvice(AdviceRuntime advice, Joinpoint joinpoint);

    AdviceRuntime[] getAdvices();
}
