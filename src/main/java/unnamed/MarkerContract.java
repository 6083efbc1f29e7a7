/*
 * Empty interface that nests an empty marker interface; neither declares any members.
 */
package unnamed;

public interface MarkerContract {

    public interface Marker2 {

    }

}
