// Stand-in for the China Mobile music SDK callback interface.
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {

    void operationResult(T result);
}
