package unnamed;

/**
 * One name/value property of a skin's work data.
 */
public class PropertyItem {
	public String name;
	public String value;
}
