/*
 * Holds an int index that starts at -1 and a text that starts empty.
 */
package unnamed;

public class ItemState {

    public int index = -1;
    public String text = "";
}
