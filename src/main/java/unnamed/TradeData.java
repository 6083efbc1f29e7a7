package unnamed;

/**
 * The order a page asks to pay (startOrderPayment), read with parseFromJson.
 */
public class TradeData extends BalancePayInfo {
}
