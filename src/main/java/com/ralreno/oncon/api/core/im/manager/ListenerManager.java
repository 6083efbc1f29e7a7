/*
 * Process-wide registry holding eight listener lists, one per event kind, which callers fill
 * through add and remove and which notifying code reads through the getters. getInstance creates
 * one shared instance lazily with double-checked locking on obj. The lists are plain ArrayLists
 * with no locking of their own, and the getters return the live lists. Changes made through this
 * class are therefore seen by any holder of a list, and a list changed during iteration can fail.
 */
package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppRosterHeadUpdateListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppVideoConfListener;

import java.util.ArrayList;

public class ListenerManager {

    /**
     * Volatile so a thread that sees a non-null instance without locking also sees its constructed
     * lists.
     */
    public static volatile ListenerManager instance;
    /**
     * Guards only instance creation, not the lists.
     */
    public static final Object obj = new Object();

    /**
     * Created in the constructor, as is mLuckyPacketListeners; every list is non-null after
     * construction.
     */
    public ArrayList<SIXmppConnectionListener> mConnectionListeners = null;

    public ArrayList<SIXmppGroupManagerListener> mGroupManagerListeners = new ArrayList<SIXmppGroupManagerListener>();

    public ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners = new ArrayList<SIXmppReceiveMessageListener>();

    public ArrayList<SIXmppSendMessageListener> mSendMessageListeners = new ArrayList<SIXmppSendMessageListener>();

    public ArrayList<SIXmppRosterHeadUpdateListener> mRosterHeadUpdateListeners = new ArrayList<SIXmppRosterHeadUpdateListener>();

    public ArrayList<SIXmppIntercomManageListener> mIntercomManageListeners = new ArrayList<SIXmppIntercomManageListener>();

    public ArrayList<SIXmppVideoConfListener> mVideoConfListeners = new ArrayList<SIXmppVideoConfListener>();

    public ArrayList<SIXmppLuckyPacketListener> mLuckyPacketListeners ;

    /**
     * Public, so instances other than the one from getInstance can exist; they share no lists with
     * it.
     */
    public ListenerManager() {
        mConnectionListeners = new ArrayList<SIXmppConnectionListener>();
        mLuckyPacketListeners = new ArrayList<>();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating one.
     */
    public static ListenerManager getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new ListenerManager();
                }

            }
        }

        return instance;
    }

    /**
     * Unlike the guarded adders, this accepts null. ArrayList.add also accepts duplicates, so
     * adding the same listener twice registers it twice.
     */
    public void addConnectionListener(SIXmppConnectionListener connectionListener) {
        mConnectionListeners.add(connectionListener);
    }

    /**
     * Ignores a null listener; duplicates are still added.
     */
    public void addGroupManagerListener(SIXmppGroupManagerListener groupManagerListener) {
        if (mGroupManagerListeners != null && groupManagerListener != null) {
            mGroupManagerListeners.add(groupManagerListener);
        }
    }

    public void addIntercomManageListener(SIXmppIntercomManageListener intercomManageListener) {
        if (mIntercomManageListeners != null && intercomManageListener != null) {
            mIntercomManageListeners.add(intercomManageListener);
        }
    }
    public void addLuckyPacketListener(SIXmppLuckyPacketListener luckyPacketListener) {
        if (mLuckyPacketListeners != null && luckyPacketListener != null) {
            mLuckyPacketListeners.add(luckyPacketListener);
        }
    }

    /**
     * Adds to whichever list setmReceiveMessageListeners last installed.
     */
    public void addReceiverMessageListener(SIXmppReceiveMessageListener connectionListener) {
        mReceiveMessageListeners.add(connectionListener);
    }

    public void addRosterHeadUpdateListener(SIXmppRosterHeadUpdateListener rosterHeadUpdateListener) {
        if (mRosterHeadUpdateListeners != null && rosterHeadUpdateListener != null) {
            mRosterHeadUpdateListeners.add(rosterHeadUpdateListener);
        }
    }

    public void addSendMessageListener(SIXmppSendMessageListener connectionListener) {
        mSendMessageListeners.add(connectionListener);
    }

    public void addVideoConfListener(SIXmppVideoConfListener videoConfListener) {
        if (mVideoConfListeners != null && videoConfListener != null) {
            mVideoConfListeners.add(videoConfListener);
        }
    }

    /**
     * Empties each list in place, so lists already fetched through getters become empty too; the
     * instance itself survives.
     */
    public void clear() {
        mGroupManagerListeners.clear();
        mReceiveMessageListeners.clear();
        mSendMessageListeners.clear();
        mRosterHeadUpdateListeners.clear();
        mIntercomManageListeners.clear();
        mVideoConfListeners.clear();
        mConnectionListeners.clear();
        mLuckyPacketListeners.clear();
    }

   

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SIXmppGroupManagerListener> getGroupManagerListener() {
        return mGroupManagerListeners;
    }

    public ArrayList<SIXmppIntercomManageListener> getIntercomManageListeners() {
        return mIntercomManageListeners;
    }
    public ArrayList<SIXmppLuckyPacketListener> getLuckyPacketListener() {
        return mLuckyPacketListeners;
    }
    public ArrayList<SIXmppRosterHeadUpdateListener> getRosterHeadUpdateListeners() {
        return mRosterHeadUpdateListeners;
    }

    public ArrayList<SIXmppVideoConfListener> getVideoConfListeners() {
        return mVideoConfListeners;
    }

    public ArrayList<SIXmppConnectionListener> getmConnectionListeners() {
        return mConnectionListeners;
    }

    public ArrayList<SIXmppReceiveMessageListener> getmReceiveMessageListeners() {
        return mReceiveMessageListeners;
    }

    public ArrayList<SIXmppSendMessageListener> getmSendMessageListeners() {
        return mSendMessageListeners;
    }

    /**
     * ArrayList.remove drops only the first equal entry, so a listener added twice needs two
     * removes; an absent listener is a no-op.
     */
    public void removeConnectionListener(SIXmppConnectionListener connectionListener) {
        mConnectionListeners.remove(connectionListener);
    }

    public void removeGroupManagerListener(SIXmppGroupManagerListener groupManagerListener) {
        if (mGroupManagerListeners != null && groupManagerListener != null) {
            mGroupManagerListeners.remove(groupManagerListener);
        }
    }

    public void removeIntercomManageListener(SIXmppIntercomManageListener intercomManageListener) {
        if (mIntercomManageListeners != null && intercomManageListener != null) {
            mIntercomManageListeners.remove(intercomManageListener);
        }
    }

    public void removeLuckyPacketListener(SIXmppLuckyPacketListener luckyPacketListener) {
        if (mLuckyPacketListeners != null && luckyPacketListener != null) {
            mLuckyPacketListeners.remove(luckyPacketListener);
        }
    }

    public void removeReceiverMessageListener(SIXmppReceiveMessageListener connectionListener) {
        mReceiveMessageListeners.remove(connectionListener);
    }

    public void removeRosterHeadUpdateListener(SIXmppRosterHeadUpdateListener rosterHeadUpdateListener) {
        if (mRosterHeadUpdateListeners != null && rosterHeadUpdateListener != null) {
            mRosterHeadUpdateListeners.remove(rosterHeadUpdateListener);
        }
    }

    public void removeSendMessageListener(SIXmppSendMessageListener connectionListener) {
        mSendMessageListeners.remove(connectionListener);
    }

    public void removeVideoConfListener(SIXmppVideoConfListener videoConfListener) {
        if (mVideoConfListeners != null && videoConfListener != null) {
            mVideoConfListeners.remove(videoConfListener);
        }
    }

    /**
     * Replaces the list by reference. Later adds, removes and getters use the caller's list, while
     * references fetched earlier still point to the old one.
     */
    public void setmReceiveMessageListeners(ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners) {
        this.mReceiveMessageListeners = mReceiveMessageListeners;
    }

}
