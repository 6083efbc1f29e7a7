/*
 * Serializable title and text pair; text starts empty and title null.
 */
package unnamed;

import java.io.Serializable;

public class TextPair implements Serializable {
	public String title;
	public String text = "";
}
