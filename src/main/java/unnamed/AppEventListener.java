package unnamed;

/**
 * A screen kept in MyApplication's named listener lists (as "LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG"
 * or "LISTENER_IM_LIVE_OP"); the lists call what the screen implements besides (MessageSyncRefreshListener).
 */
public interface AppEventListener {
}
