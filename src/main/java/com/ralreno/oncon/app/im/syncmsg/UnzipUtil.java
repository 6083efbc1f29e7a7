/*
 * Unpacks zip archives into a folder on external storage and supplies the stream helpers it uses.
 * unZipToFolder walks the entries, creates directories for directory entries and maps file names:
 * p2p_ or P2P_ prefixes become p2p.txt, group_ or GROUP_ become group.txt, and other names stay
 * unchanged. Entries whose canonical path leaves the output directory are skipped, and the rest
 * are streamed out through openOutputStream and copy. The path constants are built once, when the
 * class loads, from the external storage directory and the application's package name.
 */
package com.ralreno.oncon.app.im.syncmsg;

import android.os.Environment;
import android.util.Log;

import com.ralreno.core.util.FileCore;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UnzipUtil {
	/**
	 * Ends with a separator, which unZipToFolder needs in outputdir because entry names are
	 * appended to it directly.
	 */
	public static final String PATH_SYNCMSG = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ MyApplication.getInstance().getPackageName() + File.separator
			+ "oncon" + File.separator + "msgzip" + File.separator;
	
	public static final String PATH_TERMINAL_CSTM = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ MyApplication.getInstance().getPackageName() + File.separator
			+ "oncon" + File.separator + "cstmzip" + File.separator;
	
	public static final String PATH_CSTM_JSON_NAME = "custom-styles.json";

	/**
	 * 解压缩zip包至指定目录
	 * 
	 * @param zipfilename
	 *            zip包文件名字（包含的地址路径）
	 * @param outputdir
	 *            解压输出目录
	 * @param isOverWrite
	 *            是否覆盖式写入文件
	 * @return 解压结果
	 * @throws ZipException
	 * @throws IOException
	 */
	public static boolean unZipToFolder(final String zipfilename,
			final String outputdir, final boolean isOverWrite)
			throws ZipException, IOException {
		Log.i("com.myyule.android", "start unzip");
		// Returns true once every entry is handled; a missing archive raises IOException and a
		// malformed one ZipException, so false is never returned.
		File zipfile = new File(zipfilename);
		/*
		 * 校验解压包的有效性
		 */
		if (!zipfile.exists()) {
			throw new IOException("指定的解压文件不存在：\t" + zipfilename);
		}

		/*
		 * 创建输出目录
		 */
		FileCore.createDir(outputdir);

		// The finally below closes the archive whether extraction finishes or throws.
		ZipFile zf = new ZipFile(zipfile);
		try {
		for (Enumeration<?> zipArchiveEntrys = zf.entries(); zipArchiveEntrys
				.hasMoreElements();) {
			ZipEntry zipArchiveEntry = (ZipEntry) zipArchiveEntrys
					.nextElement();

			if (zipArchiveEntry.isDirectory()) {
				FileCore.createDir(outputdir + zipArchiveEntry.getName()
						+ File.separator);
			} else {
				/*
				 * 读写文件
				 */
				String fileName;
				// Several p2p_ entries all map to p2p.txt, so the one extracted last decides what
				// the file holds.
				if (zipArchiveEntry.getName().startsWith("p2p_")
						|| zipArchiveEntry.getName().startsWith("P2P_")) {
					fileName = "p2p.txt";
				} else if (zipArchiveEntry.getName().startsWith("group_")
						|| zipArchiveEntry.getName().startsWith("GROUP_")) {
					fileName = "group.txt";
				} else {
					fileName = zipArchiveEntry.getName();
				}
				File file = new File(outputdir + fileName);
				/* 跳过解压后会落在输出目录之外的条目 */
				if (!file.getCanonicalPath().startsWith(
						new File(outputdir).getCanonicalPath() + File.separator)) {
					continue;
				}
				if (file.exists() && isOverWrite) {
					file.delete();
				}

				InputStream is = null;
				OutputStream os = null;
				try {
					is = zf.getInputStream(zipArchiveEntry);
					// Missing parent directories are created here, which covers entry names with
					// subpaths.
					os = openOutputStream(new File(outputdir + fileName));
					copy(is, os);
				} finally {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
				}
			}
		}
		return true;
		} finally {
			zf.close();
		}
	}

	public static long copy(InputStream input, OutputStream output)
			throws IOException {
		return copy(input, output, 8024);
	}

	public static long copy(InputStream input, OutputStream output,
			int buffersize) throws IOException {
		// Reads until read returns -1 and writes only the n bytes actually read, so a short last
		// read writes no stale buffer bytes; returns the total count and closes neither stream.
		byte[] buffer = new byte[buffersize];
		long count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static FileOutputStream openOutputStream(File file)
			throws IOException {
		// An existing directory or a file that cannot be written raises IOException; for a missing
		// file its parent directories are made first, and failing to make them raises IOException.
		if (file.exists()) {
			if (file.isDirectory()) {
				throw new IOException("File '" + file + "' exists but is a directory");
			}
			if (file.canWrite()) {
				return new FileOutputStream(file);
			} else {
				throw new IOException("File '" + file + "' cannot be written to");
			}
		} else {
			File parent = file.getParentFile();
			if ((parent != null) && (!parent.exists())) {
				if (!parent.mkdirs()) {
					throw new IOException("File '" + file + "' could not be created");
				}
			}
		}
		return new FileOutputStream(file);

	}
}
