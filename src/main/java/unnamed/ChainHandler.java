/*
 * Base for linked handlers that each receive a tagged, leveled message.
 */
package unnamed;

public abstract class ChainHandler {
    public ChainHandler next;

    public abstract void dispatch(String tag, int level, String message, String detail);
}
