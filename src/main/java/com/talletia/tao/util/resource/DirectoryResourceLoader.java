/*
 * Walks a directory tree to list or open files. Each child either matches by name or is handed to
 * ResourceLoaderUtil, which gives subdirectories another DirectoryResourceLoader and archives a
 * jar or zip loader. The search therefore recurses with the same owner throughout, and that owner
 * is the class path root used to build aliases.
 */
package com.talletia.tao.util.resource;

import com.talletia.tao.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 目录类型的 ResourceLoader
 * 
 */
public class DirectoryResourceLoader implements ResourceLoader {
	/**
	 * 资源文件
	 */
	private File f;
	/**
	 * 拥有者，It's a classpath entry.
	 */
	private String owner;

	/**
	 * Throws unless the path exists and is a directory; ResourceLoaderUtil.isDirectoryFile probes
	 * by calling this constructor.
	 */
	public DirectoryResourceLoader(String name, String owner)
			throws ResourceLoaderException {
		f = new File(name);
		this.owner = owner;
		if (!f.exists())
			throw new ResourceLoaderException("The file does not exist!");
		if (!f.isDirectory())
			throw new ResourceLoaderException("The file is not a directory!");
	}

	/**
	 * Backslashes become slashes and a trailing slash is added to the owner, then everything up to
	 * the end of the owner is cut off. With owner "C:\app\classes" and name
	 * "C:\app\classes\conf\tao.xml", the source is "C:/app/classes/", found at 0, giving
	 * "conf/tao.xml". When the owner is not in the path, the whole normalised path is returned.
	 */
	private String getAlias(String name) {
		StringBuffer source = new StringBuffer(owner.replace('\\', '/'));
		if (!source.toString().endsWith("/"))
			source = source.append("/");
		String path = name.replace('\\', '/');
		int index = path.indexOf(source.toString());
		if (index >= 0)
			return path.substring(index + source.toString().length());
		else
			return path;
	}

	/**
	 * Files match on the end of their name and are recorded by absolute path. A child that does
	 * not match is searched only if ResourceLoaderUtil finds a loader for it, so archives inside
	 * the tree are listed too. An empty or unreadable directory gives an empty array.
	 */
	public Resource[] listResources(String suffix) throws ResourceLoaderException {
		File[] files = f.listFiles();
		ArrayList list = new ArrayList();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				// A directory whose own name ends with the suffix is added itself and not
				// descended into.
				if (files[i].getName().endsWith(suffix)) {

					list.add(new Resource(files[i].getAbsolutePath(),
							getAlias(files[i].getAbsolutePath()), owner));

				} else {
					ResourceLoader loader = ResourceLoaderUtil
							.getResourceLoader(files[i].getAbsolutePath(),
									owner);
					if (loader != null) {
						Resource[] matched = loader.listResources(suffix);
						if (matched != null && matched.length > 0) {
							for (int j = 0; j < matched.length; j++) {
								list.add(matched[j]);
							}
						}
					}
				}

			}
			return (Resource[]) list.toArray(new Resource[0]);
		}

		return new Resource[0];
	}

	/**
	 * Depth-first search in listFiles order. Each child's absolute path is checked against name
	 * with StringUtil.compare, and failures inside sub-loaders are swallowed. The exception comes
	 * only when no child yields a stream.
	 */
	public InputStream loadResource(String name) throws ResourceLoaderException {

		File[] files = f.listFiles();

		ArrayList list = new ArrayList();
		if (files != null && files.length > 0) {

			for (int i = 0; i < files.length; i++) {
				if (StringUtil.compare(files[i].getAbsolutePath(), name)) {
					FileInputStream fis;
					try {
						fis = new FileInputStream(name);

						return fis;
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
				// Every child, matched or not, is also offered to ResourceLoaderUtil, so
				// subdirectories and archives get searched.
				ResourceLoader loader = ResourceLoaderUtil.getResourceLoader(
						files[i].getAbsolutePath(), owner);
				if (loader != null) {
					InputStream is = null;

					try {
						is = loader.loadResource(name);
					} catch (Exception ex) {
					}

					if (is != null) {
						return is;

					}
				}

			}
			throw new ResourceLoaderException(
					"The specified resource has not found!");
		} else
			throw new ResourceLoaderException(
					"The specified resource has not found!");

	}

}
