/*
 * Plain holder for an extra news item's brief, link and image link; toString prints all three,
 * showing null for any field not set.
 */
package unnamed;

public class ExtraNews {
	
	public String extraBrief;
	public String extraUrl;
	public String extraImageUrl;
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ExtraNews [extraBrief=");
		builder.append(extraBrief);
		builder.append(", extraUrl=");
		builder.append(extraUrl);
		builder.append(", extraImageUrl=");
		builder.append(extraImageUrl);
		builder.append("]");
		return builder.toString();
	}
	
	
}
