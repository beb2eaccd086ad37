package com.talletia.tao.aop.impl;

/**
  *  Marker interface implemented by every javassist generated proxy class.
  */
public interface Proxyable {

}
