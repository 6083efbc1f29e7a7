package com.ralreno.oncon.data.db;

/**
 * 已过期的红包表 luckypacket_expired，与 luckypacket 同结构
 */
public class LuckyPacketExpiredHelper extends LuckyPacketHelper {

	public LuckyPacketExpiredHelper(String userName) {
		super(userName, "luckypacket_expired");
	}
}
