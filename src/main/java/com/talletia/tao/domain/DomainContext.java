/*
 * Adds a domain configuration lookup to the framework context; the default always throws
 * NotFoundException unless a subclass overrides it.
 */
package com.talletia.tao.domain;

import com.talletia.tao.NotFoundException;
import com.talletia.tao.TAOContext;

public class DomainContext extends TAOContext {

protected Object getDomainConfig(Object p) throws NotFoundException{
    throw new NotFoundException("No configuration properties found!");
}

}
