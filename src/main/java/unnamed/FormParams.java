package unnamed;

/**
 * The result the payment sheet hands back (status, and the chosen payment's data).
 */
public class FormParams extends JsonObject {
}
