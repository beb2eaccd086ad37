package com.talletia.tao.util.resource;

import java.io.InputStream;

/**
 * 资源定位接口
 * 
 */
public interface ResourceLoader {

	/**
	 * 列出所有匹配的文件
	 * @param suffix 文件后缀，如 xml
	 * @return Resource 数组
	 */
	public Resource[] listResources(String suffix) throws ResourceLoaderException;
	/**
	 * 加载指定资源名称的流
	 * @param name 资源定位名
	 * @return InputStream 资源流
	 */
	public InputStream loadResource(String name) throws ResourceLoaderException;
}
