/*
 * Callback that receives the result code of an upload and a list of id strings.
 */
package unnamed;

import java.util.List;

public interface UploadCallback {
	public void afterUpload(int code, List<String> ids);
}
