/*
 * locFinish receives the LocationFix once a locating attempt ends.
 */
package unnamed;

/**
 * 定位结束监听
 *
 */
public interface LocationFinishListener {
    public void locFinish(LocationFix info);
}
