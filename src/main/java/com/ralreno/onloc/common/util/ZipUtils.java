package com.ralreno.onloc.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志文件打包：把一个文件压缩为 zip。
 */
public class ZipUtils {

	public static void zip(String srcFile, String zipFile) throws IOException {
		File src = new File(srcFile);
		InputStream in = new FileInputStream(src);
		ZipOutputStream out;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFile));
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			out.putNextEntry(new ZipEntry(src.getName()));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.closeEntry();
		} finally {
			in.close();
			out.close();
		}
	}
}
