package com.ralreno.oncon.api.core.im.message;

/**
 * A lucky packet taken by a receiver (subtype 10).
 */
public class LuckyPackeDisburseMessage extends LuckyPackeMessage {
}
