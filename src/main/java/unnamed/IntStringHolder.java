/*
 * A plain mutable holder for two ints and two strings, with no behaviour.
 */
package unnamed;

public class IntStringHolder {
	public int firstInt;
	public int secondInt;
	public String firstText;
	public String secondText;
}
