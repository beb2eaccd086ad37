/*
 * Lists and opens entries of one zip archive. The ZipFile opened in the constructor is held open
 * and used by both methods. Each call enumerates every entry again.
 */
package com.talletia.tao.util.resource;

import com.talletia.tao.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceLoader implements ResourceLoader {
	private ZipFile f;

	/**
	 * A missing file and an unreadable archive are reported with separate messages.
	 */
	public ZipResourceLoader(String name) throws ResourceLoaderException {
		File file = new File(name);
		if (!file.exists())
			throw new ResourceLoaderException("The file does not exist!");
		try {
			f = new ZipFile(name);
		} catch (Exception ex) {
			throw new ResourceLoaderException("The file is not a zip file!");
		}
	}

	/**
	 * Suffix matching runs over the whole entry path inside the archive. The resulting Resource
	 * uses that path as both name and alias, with the zip's file name as owner; no matches give an
	 * empty array.
	 */
	public Resource[] listResources(String suffix) throws ResourceLoaderException {
		ArrayList list = new ArrayList();
		try {
			Enumeration enu = f.entries();
			while (enu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enu.nextElement();
				if (entry != null)
					if (entry.getName().endsWith(suffix))
						list.add(entry.getName());
			}
		} catch (Exception ex) {
			throw new ResourceLoaderException(ex.getMessage());
		}
		String[] rs = (String[]) list.toArray(new String[0]);
		if (rs != null && rs.length > 0) {
			Resource[] r = new Resource[rs.length];
			for (int i = 0; i < rs.length; i++)
				r[i] = new Resource(rs[i], rs[i], f.getName());
			return r;
		} else
			return new Resource[0];
	}

	/**
	 * The first entry whose name passes StringUtil.compare is opened, and its stream is left for
	 * the caller to close. Enumeration errors keep only their message when rewrapped.
	 */
	public InputStream loadResource(String name) throws ResourceLoaderException {
		try {
			Enumeration enu = f.entries();
			while (enu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enu.nextElement();
				if (entry != null)
					if (StringUtil.compare(entry.getName(), name)) {
						return f.getInputStream(entry);
					}
			}
		} catch (Exception ex) {
			throw new ResourceLoaderException(ex.getMessage());
		}
		throw new ResourceLoaderException(
				"The specified resource has not found!");
	}

}
