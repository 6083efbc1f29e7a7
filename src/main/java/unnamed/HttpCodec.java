package unnamed;

import java.io.IOException;

/** Encode requests and decode responses. */
public interface HttpCodec {
	/** Returns an output stream where the request body can be streamed. */
	Sink2 createRequestSink(Request request, long contentLength);

	/**
	 * Request headers go out through this method, and response headers come back through
	 * readResponseHeaders.
	 */
	void writeRequestHeaders(Request request) throws IOException;

	void a() throws IOException;

	void b() throws IOException;

	/** Read and return response headers. */
	Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

	/** Returns a stream that reads the response body. */
	ResponseBody openResponseBody(Response response) throws IOException;

	/** Cancel this stream. */
	void cancel();
}
