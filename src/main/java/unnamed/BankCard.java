package unnamed;

/**
 * One bound bank card of a card-list reply.
 */
public class BankCard {
}
