/*
 * Holds a key, value and label; equality and hash code depend on key alone, so instances with the
 * same key count as equal.
 */
package unnamed;

public class AppIdentity {
	
	
	
	@Override
	public boolean equals(Object o) {
		 if (this == o) {
	            return true;
	        }
	        if (o == null || AppIdentity.class != o.getClass()) {
	            return false;
	        }
	        final AppIdentity gt = (AppIdentity) o;
	        return key.equals(gt.key);
	}
	
	@Override
	public int hashCode() {
		return this.key.hashCode();
	}
	public String key;
	public String value;
	public String label;
}
