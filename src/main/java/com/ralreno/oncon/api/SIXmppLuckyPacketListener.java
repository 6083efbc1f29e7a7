package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

/**
 * Hears lucky packet events: sent, taken (disbursed), expired, credited to the account.
 */
public interface SIXmppLuckyPacketListener {
    void luckyPacketMessageSend(LuckyPackeSendMessage message);

    void luckyPacketMessageDisburse(LuckyPackeDisburseMessage message);

    void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage message);

    void luckyPacketMessageEnterAccount(LuckyPackeEnterAccountMessage message);
}
