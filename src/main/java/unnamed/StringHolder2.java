package unnamed;

/**
 * Plain holder of four strings, all null until set.
 */
public class StringHolder2 {
	public String first;
	public String second;
	public String third;
	public String fourth;
}
