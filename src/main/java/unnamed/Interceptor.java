/*
 * Contract for code that takes a Chain and returns an HttpResponse.
 */
package unnamed;

import java.io.IOException;

public interface Interceptor {
    HttpResponse intercept(Chain chain) throws IOException;

    interface Chain {
    }
}
