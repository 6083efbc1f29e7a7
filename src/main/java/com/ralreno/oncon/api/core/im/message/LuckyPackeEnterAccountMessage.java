package com.ralreno.oncon.api.core.im.message;

/**
 * A lucky packet credited to the account (subtype 11).
 */
public class LuckyPackeEnterAccountMessage extends LuckyPackeMessage {
}
