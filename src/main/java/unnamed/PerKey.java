package unnamed;

/**
 * A permission key as PushHelper.parseKey reads it from "id#name#count#code".
 */
public class PerKey {
	public int id;
	public String name;
	public int count;
	public int code;
}
