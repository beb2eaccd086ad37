/*
 * Declares a DomainContext subtype that adds no members of its own.
 */
package com.talletia.tao.test.domain;

import com.talletia.tao.domain.DomainContext;

public class TestDomainContext extends DomainContext {
	
}
