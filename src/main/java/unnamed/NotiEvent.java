/*
 * A plain mutable holder for four string fields, with no behaviour of its own.
 */
package unnamed;

public class NotiEvent {
	public String first;
	public String second;
	public String third;
	public String fourth;
}
