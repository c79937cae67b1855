/*
 * Unzips an archive into a directory, skipping any entry whose resolved path would land outside
 * that directory, and deletes a directory tree recursively. Both methods catch every failure and
 * only print the stack trace, so callers get no signal of success or failure.
 */
package com.amap.api.col.sln3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ll {

	/**
	 * Writes regular-file entries only, creating parent directories as needed; directory entries
	 * are skipped. If the archive path does not exist, nothing happens.
	 */
	public static void a(String zipFileString, String outPathString) {
		ZipInputStream inZip = null;
		FileInputStream fileInputStream = null;
		try {
			File file = new File(zipFileString);
			if (!file.exists()) {
				return;
			}
			if (!outPathString.endsWith(File.separator)) {
				outPathString += File.separator;
			}
			// The canonical target keeps a trailing separator so that a sibling such as
			// "/data/out2/x" cannot pass a prefix test against "/data/out". For example, with
			// target "/data/out/", the entry "../x" resolves to "/data/x" and is skipped.
			String outCanonicalPath = new File(outPathString).getCanonicalPath();
			if (!outCanonicalPath.endsWith(File.separator)) {
				outCanonicalPath += File.separator;
			}
			fileInputStream = new FileInputStream(file);
			inZip = new ZipInputStream(fileInputStream);
			ZipEntry zipEntry;
			String szName;
			while ((zipEntry = inZip.getNextEntry()) != null) {
				// 单个条目出错时继续处理下一个条目
				try {
					byte[] buffer = new byte[4096];
					szName = zipEntry.getName();

					if (zipEntry.isDirectory()) {
						continue;
					} else {
						File elseFile = new File(outPathString + szName);
						if (!elseFile.getCanonicalPath().startsWith(outCanonicalPath)) {
							continue;
						}
						File fileParentDir = new File(elseFile.getParent());
						if (!fileParentDir.exists()) {
							fileParentDir.mkdirs();
						}
						FileOutputStream out = new FileOutputStream(elseFile);
						BufferedOutputStream BufOut = new BufferedOutputStream(out,
								4096);
						try {
							int realLength;

							// ZipInputStream.read returns -1 at the end of the current entry, not
							// the whole archive, so each entry is copied on its own.
							while ((realLength = inZip.read(buffer, 0, 4096)) != -1) {
								BufOut.write(buffer, 0, realLength);
							}
							BufOut.flush();
						} finally {
							BufOut.close();
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (inZip != null) {
				try {
					inZip.closeEntry();
					inZip.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes children depth-first before the directory itself, because File.delete does not
	 * remove a non-empty directory. A null path, a missing path or a plain file does nothing.
	 */
	public static void a(String nameString) {
		if(nameString == null) return;
		try {
			File file = new File(nameString);
			if (file.exists() && file.isDirectory()) {
				File[] fileChs = file.listFiles();
				for (File f : fileChs) {
					if (f.isDirectory()) {
						a(f.getAbsolutePath());
					} else {
						f.delete();
					}
				}
				file.delete();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
