/*
 * A dispatcher loop watches a shared message list and keeps at most size worker DealThreads alive
 * while messages are waiting. Each worker takes messages from the head of the list and passes them
 * to a dealer chosen by type until the list is empty, then drops itself from threads so the
 * dispatcher can start another. The workers share the counters count, max and total. The list must
 * tolerate concurrent size and remove calls: MsgPacketListener passes in a synchronized list.
 */
package com.ralreno.oncon.api.core.im.listener;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.dealer.ExtMsgDealer;
import com.ralreno.oncon.api.core.im.dealer.GroupChatMsgDealer;
import com.ralreno.oncon.api.core.im.dealer.GroupMNGMsgDealer;
import com.ralreno.oncon.api.core.im.dealer.P2PChatMsgDealer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.packet.Message;

public class ManageThread extends Thread {

    /**
     * Checked once per dispatcher pass and ends only the dispatcher; running workers never read it
     * and keep draining until the list is empty.
     */
    public boolean stopThread = false;

    /**
     * Selects the dealer branch in DealThread, compared by ordinal.
     */
    public enum Type {
        p2p, group, mng, ext, groupsubject
    }

    /**
     * Held by reference and consumed from index 0, so messages the owner appends later are picked
     * up without a restart.
     */
    public List<Message> messages = null;
    /**
     * Worker cap, 20 by default; MsgPacketListener sets it before start.
     */
    public int size = 20;
    /**
     * 处理消息的线程组
     */
    public List<Thread> threads = Collections.synchronizedList(new LinkedList<Thread>());
    /**
     * 消息条数
     */
    public AtomicLong count = new AtomicLong(0);
    /**
     * 最大的处理时间
     */
    public AtomicLong max = new AtomicLong(0);

    /**
     * 总的处理时间
     */
    public AtomicLong total = new AtomicLong(0);

    public Type type;

    public ManageThread(List<Message> messages, Type type) {
        this.messages = messages;
        this.type = type;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // 如果线程被停止，跳出循环
                if (stopThread) {
                    break;
                }

                // An interrupt during this sleep throws InterruptedException, which the catch
                // swallows, so the loop checks the list again at once; MsgPacketListener.process
                // relies on this to wake the dispatcher.
                if (messages.size() == 0 || threads.size() >= size) {
                    sleep(1000);
                } else {
                    if (threads.size() < size) {
                        // No sleep on this branch, so passes follow each other directly and add
                        // one worker each. For example, with 50 queued messages and size 20,
                        // workers are started back to back until 20 exist or the list is drained.
                        Thread t = new DealThread();
                        // Added before start so the cap already counts it; the worker's finally
                        // block removes it.
                        threads.add(t);
                        t.start();
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Uses the outer messages, type and counters; one worker keeps a single dealer for every
     * message it drains.
     */
    public class DealThread extends Thread {

        @Override
        public void run() {
            // A dealer exception ends this whole worker. The message it was handling has already
            // been removed and is not put back, and the remaining messages wait for a new worker.
            try {
                long start = 0;
                if (Type.p2p.ordinal() == type.ordinal()) {
                    P2PChatMsgDealer dealer = new P2PChatMsgDealer();
                    // The size check and remove(0) are not atomic, so another worker can take the
                    // last element in between. The IndexOutOfBoundsException is caught, and the
                    // loop re-checks size and exits.
                    while (messages.size() > 0) {
                        Message msg = null;
                        try {
                            msg = messages.remove(0);
                            // Null entries are skipped and not counted or timed.
                            if(msg == null){
                            	continue;
                            }
						} catch (IndexOutOfBoundsException e) {
							continue;
						}
                        count.getAndAdd(1);
                        start = System.currentTimeMillis();
                        dealer.handleP2PMessage(msg);
                        long current = System.currentTimeMillis() - start;
                        // Lock-free maximum: if current exceeds the value read, try to store it; a
                        // failed compareAndSet means another worker changed max, so re-read and
                        // retry. For example, with max 30 and current 45 it stores 45, but if
                        // another worker stored 50 first, the re-read gives 50 and the loop stops.
                        for (long m = max.get(); current > m && !max.compareAndSet(m, current); m = max.get()) {
                        }
                        // Total handling time in milliseconds across all workers; total divided by
                        // count gives the mean per message.
                        total.getAndAdd(current);
                        Log.d("ManageThread Type:" + type.ordinal() + ";count:" + count.get() + ";max:" + max.get()
                                + ";total:" + total.get());
                    }
                } else if (Type.group.ordinal() == type.ordinal()) {
                    GroupChatMsgDealer dealer = new GroupChatMsgDealer();
                    Message msg = null;
                    while (messages.size() > 0) {
                        try {
                        	msg = messages.remove(0);
                        	if(msg == null){
                        		continue;
                        	}
						} catch (IndexOutOfBoundsException e) {
							continue;
						}
                        count.getAndAdd(1);
                        start = System.currentTimeMillis();
                        dealer.handleGroupMessage(msg);
                        long current = System.currentTimeMillis() - start;
                        for (long m = max.get(); current > m && !max.compareAndSet(m, current); m = max.get()) {
                        }
                        total.getAndAdd(current);
                        Log.d("ManageThread Type:" + type.ordinal() + ";count:" + count.get() + ";max:" + max.get()
                                + ";total:" + total.get());
                    }
                } else if (Type.mng.ordinal() == type.ordinal()) {
                    // One management channel carries two message kinds, told apart by body prefix.
                    GroupMNGMsgDealer dealer = new GroupMNGMsgDealer();
                    ExtMsgDealer extDealer = new ExtMsgDealer();
                    Message msg = null;
                    while (messages.size() > 0) {
                        try {
							msg = messages.remove(0);
							if(msg == null){
								continue;
							}
						} catch (IndexOutOfBoundsException e) {
							continue;
						}
                        
                        count.getAndAdd(1);
                        start = System.currentTimeMillis();
                        
                        // A null or empty body becomes "", which matches neither prefix, so the
                        // message is still counted and timed but not dispatched. Trimming lets a
                        // prefix after leading whitespace still match.
                        String body = msg.getBody();
                        if (TextUtils.isEmpty(body))
                            body = "";
                        else
                            body = body.trim();
                        if (body.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
                            dealer.handleGroupMNGMsg(msg);
                        } else if (body.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0")) {
                            extDealer.handleMsg(msg);
                        }
                        long current = System.currentTimeMillis() - start;
                        for (long m = max.get(); current > m && !max.compareAndSet(m, current); m = max.get()) {
                        }
                        total.getAndAdd(current);
                        Log.d("ManageThread Type:" + type.ordinal() + ";count:" + count.get() + ";max:" + max.get()
                                + ";total:" + total.get());
                    }
                } else if (Type.groupsubject.ordinal() == type.ordinal()) {
                    // Subject messages go to GroupMNGMsgDealer's subject handler.
                    GroupMNGMsgDealer dealer = new GroupMNGMsgDealer();
                    Message msg = null;
                    while (messages.size() > 0) {
                        try {
                        	msg = messages.remove(0);
                        	if(msg == null){
                        		continue;
                        	}
						} catch (IndexOutOfBoundsException e) {
							continue;
						}
                        count.getAndAdd(1);
                        start = System.currentTimeMillis();
                        dealer.handleGroupSubjectMsg(msg);
                        long current = System.currentTimeMillis() - start;
                        for (long m = max.get(); current > m && !max.compareAndSet(m, current); m = max.get()) {
                        }
                        total.getAndAdd(current);
                        Log.d("ManageThread Type:" + type.ordinal() + ";count:" + count.get() + ";max:" + max.get()
                                + ";total:" + total.get());
                    }
                }
            } catch (Throwable e) {
            } finally {
                try {
                    // Runs even after a dealer throws, so a worker that fails never keeps a slot
                    // under the cap.
                    threads.remove(this);
                } catch (Exception e) {
                }
            }
        }
    };
}
