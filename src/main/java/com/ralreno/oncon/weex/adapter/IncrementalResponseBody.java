/*
 * Wraps a response body so that reading its content reports progress. Length and type come
 * straight from the wrapped body, while source() layers a counting source over the real one. Each
 * read passes the running byte total, the declared length and an end-of-stream flag to the
 * listener.
 */
package com.ralreno.oncon.weex.adapter;

import java.io.IOException;

import unnamed.Buffer;
import unnamed.BufferedSource;
import unnamed.ForwardingSource;
import unnamed.MediaType;
import unnamed.Okio;
import unnamed.ResponseBody;
import unnamed.Source;

public class IncrementalResponseBody extends ResponseBody {

    public ResponseBody realBody;
    public OkHttpResponseListener responseListener;


    public IncrementalResponseBody(ResponseBody body, OkHttpResponseListener responseListener) {
        this.realBody = body;
        this.responseListener = responseListener;
    }

    @Override
    public long contentLength() {
        return realBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return realBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Each call builds a new wrapper whose counter starts at zero.
        BufferedSource bufferedSource = Okio.buffer(source(realBody.source()));
        return bufferedSource;
    }

    // Wraps the source so every read reports the running byte count to the listener
    private Source source(Source source) {

        return new ForwardingSource(source) {
            public long totalConsumed = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long consumed = super.read(sink, byteCount);
                // A read returning -1 marks end of stream and adds nothing, so the total is the
                // sum of bytes actually read.
                totalConsumed += consumed != -1 ? consumed : 0;
                // Reads of 8192, then 1000, then -1 report 8192, 9192, then 9192 with the done
                // flag true.
                responseListener.onResponse(totalConsumed, contentLength(), consumed == -1);
                return consumed;
            }
        };

    }
}
