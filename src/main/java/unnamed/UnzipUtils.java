/*
 * Extracts zip archives into a target directory. Two storage directories are built once when the
 * class loads. Extraction skips any entry whose name contains "../" or whose canonical path falls
 * outside the target directory. File entries with p2p_ or group_ prefixes are written under fixed
 * names. openOutputStream checks or creates the destination before each copy.
 */
package unnamed;

import com.ralreno.core.util.Log;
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

public class UnzipUtils{
	public static final String msgZipPath;
	public static final String customZipPath;

	static {
		// Both paths end with a separator so file names can be appended directly.
		// MyApplication.instance must be set before this class loads.
		StringBuilder msgBuilder = new StringBuilder();
		StringBuildUtils.appendStoragePath(msgBuilder);
		msgZipPath = msgBuilder.append(File.separator)
								.append(MyApplication.instance.getPackageName())
								.append(File.separator)
								.append("oncon")
								.append(File.separator)
								.append("msgzip")
								.append(File.separator)
								.toString();
		StringBuilder customBuilder = new StringBuilder();
		StringBuildUtils.appendStoragePath(customBuilder);
		customZipPath = customBuilder.append(File.separator)
								.append(MyApplication.instance.getPackageName())
								.append(File.separator)
								.append("oncon")
								.append(File.separator)
								.append("cstmzip")
								.append(File.separator)
								.toString();
	}
	
	/**
	 * outPathString must end with a separator, because entry names are appended to it directly.
	 * Throws if the zip is missing or an entry cannot be copied; otherwise it returns true.
	 */
	public static boolean unzip(final String zipFileString, final String outPathString, boolean deleteOld) throws ZipException, IOException {
		Log.print(AppConstants.defaultError, "start unzip");
		File file = new File(zipFileString);
		// A missing archive throws before any output directory is created.
		if (!file.exists()) {
			throw new IOException(StringBuildUtils.concat("指定的解压文件不存在：\t",zipFileString));
		}
		FileUtil.createDirectory(outPathString);

		// The archive is opened outside the try, and the finally at the end closes it on both the
		// return and the exception path.
		ZipFile zipFile = new ZipFile(file);
		try {
		// Canonical form of the target directory, used by isWithin to compare each resolved entry
		// path.
		String basePath = new File(outPathString).getCanonicalPath();
		for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();

			if(entry.getName().contains("../")){
				continue;
			}
			
			if (entry.isDirectory()) {
				String dirPath = StringBuildUtils.newBuilder(outPathString).append(entry.getName()).append(File.separator).toString();
				if (!isWithin(basePath, new File(dirPath))) {
					continue;
				}
				FileUtil.createDirectory(dirPath);
			
			} else {
				// wirte file to dir
				String name = entry.getName();
				// Prefixed entries collapse to one fixed name, so p2p_123.txt becomes p2p.txt.
				// When several match, each one overwrites the same file and the last one extracted
				// stays.
				if (entry.getName().startsWith("p2p_")
						|| entry.getName().startsWith("P2P_")) {
					name = "p2p.txt";
				} else if (entry.getName().startsWith("group_")
						|| entry.getName().startsWith("GROUP_")) {
					name = "group.txt";
				}
				File outFile = new File(StringBuildUtils.concat(outPathString, name));
				if (!isWithin(basePath, outFile)) {
					continue;
				}
				// With deleteOld false, the existing file is still truncated by the new output
				// stream.
				if (outFile.exists() && deleteOld) {
					outFile.delete();
				}
				InputStream in = null;
				OutputStream out = null;
				try {
					in = zipFile.getInputStream(entry);
					out = openOutputStream(new File(outPathString + name));
					// Copies in chunks until read returns -1, and writes only the c bytes actually
					// read.
					byte[] buf = new byte[8024];
					int c;
					while (-1 != (c = in.read(buf))) {
						out.write(buf, 0, c);
					}
				} finally {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				}
			}
		}
		return true;
		} finally {
			zipFile.close();
		}
	}

	private static boolean isWithin(String basePath, File target) throws IOException {
		String targetPath = target.getCanonicalPath();
		// The separator is added to the base so that base /a/out accepts /a/out/x but not
		// /a/outside.
		return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}
	
	/**
	 * An existing target must be a writable file and not a directory. A missing target gets its
	 * parent directories created, and a failed mkdirs throws. The returned stream truncates the
	 * file, and the caller must close it.
	 */
	public static FileOutputStream openOutputStream(File file)
			throws IOException {
		if (file.exists()) {
			if (file.isDirectory()) {
				throw new IOException("File '" + file + "' exists but is a directory");
			}
			if (file.canWrite() == false) {
				throw new IOException("File '" + file + "' cannot be written to");
			}
		} else {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				if (!parent.mkdirs()) {
					throw new IOException("File '" + file + "' could not be created");
				}
			}
		}
		return new FileOutputStream(file);
	}
}
