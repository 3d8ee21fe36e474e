/*
 * Gives callers lookup of services by name and, through inheritance, every app constant.
 */
package com.ralvovel.taobaokuan.app;

/**
 * <p>
 * 应用程序环境上下文
 * </p>
 */
public interface RalvovelContext extends RalvovelConstant {

	public Object getService(String name);

}
