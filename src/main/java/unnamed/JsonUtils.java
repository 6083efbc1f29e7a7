package unnamed;

/**
 * Base of the JSON array type; the parsing and writing live in BaseJsonArray.
 */
public abstract class JsonUtils extends BaseJsonArray {
}
