package unnamed;

/**
 * The result of a bank card payment handed to the password popup's callback.
 */
public class JsonData extends JsonObject {
}
