package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 磁盘缓存：每个键的第 i 个值存为文件 "key.i"；总大小超过 maxSize 时删除最久未用的键。
 * appVersion 变化时清空整个缓存（记录在 "version" 文件里）。
 */
public final class DiskLruCache {

	public final File directory;
	public final int valueCount;
	public final long maxSize;
	/** key → bytes on disk, least recently used first */
	public final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(16, 0.75f, true);
	public long size;
	public boolean closed;

	public DiskLruCache(File directory, int valueCount, long maxSize) {
		this.directory = directory;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
		File version = new File(directory, "version");
		String current = String.valueOf(appVersion);
		byte[] saved = new byte[16];
		int n = -1;
		if (version.exists()) {
			FileInputStream in = new FileInputStream(version);
			n = in.read(saved);
			in.close();
		}
		boolean sameVersion = n > 0 && current.equals(new String(saved, 0, n, "UTF-8"));
		File[] files = directory.listFiles();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File f : files) {
			int dot = f.getName().lastIndexOf('.');
			if (f.equals(version) || dot <= 0) {
				continue;
			}
			if (!sameVersion) {
				f.delete();
				continue;
			}
			String key = f.getName().substring(0, dot);
			Long old = cache.entries.get(key);
			cache.entries.put(key, (old == null ? 0 : old) + f.length());
			cache.size += f.length();
		}
		if (!sameVersion) {
			FileOutputStream out = new FileOutputStream(version);
			out.write(current.getBytes("UTF-8"));
			out.close();
		}
		cache.trimToSize();
		return cache;
	}

	/** The values of key, or null when one of them is missing. */
	public synchronized Snapshot get(String key) throws IOException {
		if (entries.get(key) == null) {
			return null;
		}
		InputStream[] ins = new InputStream[valueCount];
		try {
			for (int i = 0; i < valueCount; i++) {
				ins[i] = new FileInputStream(file(key, i));
			}
		} catch (IOException e) {
			for (InputStream in : ins) {
				if (in != null) {
					in.close();
				}
			}
			return null;
		}
		return new Snapshot(ins);
	}

	/** An editor for key; the sequence number is not checked (any value). */
	public Editor edit(String key, long expectedSequenceNumber) {
		return closed ? null : new Editor(key);
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}

	public File file(String key, int index) {
		return new File(directory, key + "." + index);
	}

	public synchronized void trimToSize() {
		Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
		while (size > maxSize && it.hasNext()) {
			Map.Entry<String, Long> eldest = it.next();
			for (int i = 0; i < valueCount; i++) {
				file(eldest.getKey(), i).delete();
			}
			size -= eldest.getValue();
			it.remove();
		}
	}

	public final class Snapshot {
		public final InputStream[] inputStreams;

		public Snapshot(InputStream[] inputStreams) {
			this.inputStreams = inputStreams;
		}
	}

	public final class Editor {
		public final String key;

		public Editor(String key) {
			this.key = key;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			return new FileOutputStream(file(key, index));
		}

		/** Counts the written values in the cache size and trims the cache. */
		public void commit() {
			synchronized (DiskLruCache.this) {
				Long old = entries.remove(key);
				long bytes = 0;
				for (int i = 0; i < valueCount; i++) {
					bytes += file(key, i).length();
				}
				size += bytes - (old == null ? 0 : old);
				entries.put(key, bytes);
				trimToSize();
			}
		}
	}
}
