/*
 * Hook that receives the request cycle and may throw FrameWorkException.
 */
package com.talletia.tao;

public interface IPlugIn {
	void visit(IRequestCycle requestCycle) throws FrameWorkException;
}
