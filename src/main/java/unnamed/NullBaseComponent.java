/*
 * BaseComponent that always passes null to the base constructor.
 */
package unnamed;

public class NullBaseComponent extends BaseComponent {

    protected NullBaseComponent() {
        super(null);
    }
}
