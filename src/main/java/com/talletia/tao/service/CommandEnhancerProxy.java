/*
 * Turns a configured command into ready BaseCommand objects, identified by the command path. The
 * constructor picks the class name and the context and manager class names once; init then
 * resolves, once, an enhancer registered under that class name and loads the class. Each
 * createInstance builds a new command and copies the view pages, name, context class and manager
 * class onto it.
 */
package com.talletia.tao.service;

import com.talletia.tao.ObjectEnhancer;
import com.talletia.tao.TAOContainer;
import com.talletia.tao.command.BaseCommand;
import com.talletia.tao.config.Command;
import com.talletia.tao.util.Logger;
import com.talletia.tao.util.StringUtil;

public class CommandEnhancerProxy implements ObjectEnhancer {
	public static final Logger logger = Logger
			.getLogger(CommandEnhancerProxy.class);
	private Command _command;
	private String _proxyname;
	private Class _proxyclass;
	private String _contextClass;
	private String _manageClass;
	protected boolean _hasCheck = false;

	protected ObjectEnhancer _enhancer;

	public CommandEnhancerProxy(Command command) {
		this._command = command;
		// An explicit class name wins; otherwise the names create, read, update and delete select
		// their system command class, and any other name falls back to BaseCommand.
		if (!StringUtil.isEmpty(this._command.getClassName())) {
			_proxyname = this._command.getClassName();
		} else if (StringUtil.compare("create", this._command.getName())) {
			_proxyname = "com.talletia.tao.command.SysCreateCommand";
		} else if (StringUtil.compare("read", this._command.getName())) {
			_proxyname = "com.talletia.tao.command.SysReadCommand";
		} else if (StringUtil.compare("update", this._command.getName())) {
			_proxyname = "com.talletia.tao.command.SysUpdateCommand";
		} else if (StringUtil.compare("delete", this._command.getName())) {
			_proxyname = "com.talletia.tao.command.SysDeleteCommand";
		} else {
			_proxyname = "com.talletia.tao.command.BaseCommand";
		}

		this._contextClass = StringUtil.isEmpty(this._command.getContextClass()) ? "com.talletia.tao.domain.DomainContext"
				: this._command.getContextClass();
		this._manageClass = StringUtil.isEmpty(this._command.getManageClass()) ? "com.talletia.tao.domain.SysDomainManage"
				: this._command.getManageClass();

	}

	public void init() throws Exception {
		if (_hasCheck) {
			return;
		}
		synchronized (this) {
			if (_hasCheck) {
				return;
			}
			this._enhancer = TAOContainer.getContainer()
					.getTarget(this._proxyname);
			// If the class can't be loaded, the exception leaves _hasCheck false, so the next call
			// runs init again.
			this._proxyclass = Class.forName(this._proxyname);
			_hasCheck = true;
		}
	}

	public Object createInstance() throws Throwable {
		return createInstance(null);

	}

	public Object createInstance(Object[] params) throws Throwable {
		init();
		BaseCommand cmd = null;
		if (this._enhancer == null) {
			// The no-argument constructor is used, so params are ignored on this path.
			cmd = (BaseCommand) this._proxyclass.newInstance();
		} else {
			cmd = (BaseCommand) this._enhancer.createInstance(params);
		}
		cmd.setSuccessedView(this._command.getSuccessedpage());
		cmd.setFailedView(this._command.getFailedpage());
		cmd.setName(this._command.getName());
		// The command name serves as both the name and the command.
		cmd.setCommand(this._command.getName());
		cmd.setContextClass(this._contextClass);
		cmd.setManagerClass(this._manageClass);
		return cmd;
	}

	public String getIdentifier() {
		return this._command.getPath();
	}
}
