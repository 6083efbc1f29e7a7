package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Encodes HTTP request bodies.
 */
public abstract class RequestBody {
	/** Returns the Content-Type header for this body. */
	public abstract MediaType contentType();

	/**
	 * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo},
	 * or -1 if that count is unknown.
	 */
	public abstract long contentLength() throws IOException;

	/** Writes the content of this request to {@code sink}. */
	public abstract void writeTo(BufferedSink sink) throws IOException;

	/**
	 * Returns a new request body that transmits {@code content}. If {@code contentType} is non-null
	 * and lacks a charset, this will use UTF-8.
	 */
	public static RequestBody create(MediaType contentType, String content) {
		Charset charset = Util2.UTF_8;
		if (contentType != null) {
			// When this gives no charset, UTF-8 is used and "; charset=utf-8" is appended, so the
			// header matches the encoded bytes.
			charset = contentType.a(null);
			if (charset == null) {
				charset = Util2.UTF_8;
				contentType = MediaType.b(contentType + "; charset=utf-8");
			}
		}
		// Passing a null content string throws NullPointerException here.
		byte[] bytes = content.getBytes(charset);
		return create(contentType, bytes);
	}

	/** Returns a new request body that transmits {@code content}. */
	public static RequestBody create(MediaType contentType, ByteString content) {
		MediaType finalContentType = contentType;
		ByteString finalContent = content;
		return new RequestBody() {
			@Override public MediaType contentType() {
				return finalContentType;
			}

			@Override public long contentLength() throws IOException {
				return finalContent.g();
			}

			@Override public void writeTo(BufferedSink sink) throws IOException {
				sink.a(finalContent);
			}
		};
	}

	/** Returns a new request body that transmits {@code content}. */
	public static RequestBody create(final MediaType contentType, final byte[] content) {
		// A null array throws NullPointerException at content.length, before the explicit check
		// below.
		return create(contentType, content, 0, content.length);
	}

	/** Returns a new request body that transmits {@code content}. */
	public static RequestBody create(final MediaType contentType,
			final byte[] content, final int offset, final int byteCount) {
		if (content == null) throw new NullPointerException("content == null");
		// The range is checked once against the array length. The array is held by reference, so
		// changing it later changes what is written.
		Util2.checkOffsetAndCount(content.length, offset, byteCount);
		return new RequestBody() {
			@Override public MediaType contentType() {
				return contentType;
			}

			@Override public long contentLength() {
				return byteCount;
			}

			@Override public void writeTo(BufferedSink sink) throws IOException {
				sink.write(content, offset, byteCount);
			}
		};
	}

	/** Returns a new request body that transmits the content of {@code file}. */
	public static RequestBody create(final MediaType contentType, final File file) {
		if (file == null) throw new NullPointerException("content == null");

		return new RequestBody() {
			@Override public MediaType contentType() {
				return contentType;
			}

			// The length is read when this is called. For a missing file File.length() returns 0,
			// and if the file changes before writeTo the two can differ.
			@Override public long contentLength() {
				return file.length();
			}

			@Override public void writeTo(BufferedSink sink) throws IOException {
				Source source = null;
				try {
					source = Okio.c(file);
					sink.a(source);
				} finally {
					// The source is closed even when writing fails.
					Util2.closeQuietly(source);
				}
			}
		};
	}
}
