/*
 * Extracts every entry of a zip file under destDir, keeping the entry paths. Directory entries
 * become directories, files are copied stream to stream, and existing files are skipped unless
 * overwrite is true. The zip file is closed even when an entry fails, and each entry's streams are
 * closed whether or not the copy succeeds.
 */
package com.garvoza.znjj_0_7;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * 解压zip文件
 */
public class Zip {

	/**
	 * 把zipPath解压到destDir下，保留zip里的目录结构；overwrite为false时已存在的文件不覆盖
	 */
	public static void unZip(String zipPath, String destDir, boolean overwrite) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				if (file.exists() && !overwrite)
					continue;
				// Parent folders are created here too, since a file entry need not be preceded by
				// its directory entry.
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				try {
					IOUtils.copy(in, out);
				} finally {
					IOUtils.closeQuietly(out);
					IOUtils.closeQuietly(in);
				}
			}
		} finally {
			zip.close();
		}
	}
}
