package com.ralreno.oncon.api.core.im.message;

/**
 * A lucky packet expired (subtype 12).
 */
public class LuckyPackeOvertimeMessage extends LuckyPackeMessage {
}
