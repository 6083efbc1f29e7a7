package com.ralreno.oncon.api.core.im.message;

/**
 * A lucky packet sent (subtype 9).
 */
public class LuckyPackeSendMessage extends LuckyPackeMessage {
}
