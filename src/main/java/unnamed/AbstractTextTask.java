/*
 * Abstract base that only hands its file name to AbstractBox2.
 */
package unnamed;

public abstract class AbstractTextTask extends AbstractBox2 {

	public AbstractTextTask(String filename) {
		super(filename);
	}
}
