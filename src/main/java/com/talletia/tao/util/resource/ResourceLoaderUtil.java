/*
 * Picks a ResourceLoader for a path by probing jar first, then zip, then directory, and returns
 * null when none fits. Each probe opens and closes the file or builds a throwaway loader. The
 * chosen loader then opens the path a second time.
 */
package com.talletia.tao.util.resource;

import java.util.jar.JarFile;
import java.util.zip.ZipFile;

/**
 * 工具类，判定文件类型，获得指定类型文件的 ResourceLoader
 * 
 */
public class ResourceLoaderUtil {

	public static boolean isZipFile(String name,String owner) {
		try {
			// a probe only: the file is closed again
			new ZipFile(name).close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static boolean isJarFile(String name,String owner) {
		try {
			new JarFile(name).close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Relies on the DirectoryResourceLoader constructor throwing for a missing path or
	 * non-directory.
	 */
	public static boolean isDirectoryFile(String name,String owner) {
		try {
			new DirectoryResourceLoader(name,owner);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static ResourceLoader getResourceLoader(String name,String owner)
			throws ResourceLoaderException {
		// Jar is tested first, so any archive JarFile accepts gets a JarResourceLoader. The zip
		// branch is reached only for files JarFile rejects but ZipFile opens.
		if (isJarFile(name,owner))
			return new JarResourceLoader(name);
		else if (isZipFile(name,owner))
			return new ZipResourceLoader(name);
		else if (isDirectoryFile(name,owner))
			return new DirectoryResourceLoader(name,owner);
		else
			return null;
	}

}
