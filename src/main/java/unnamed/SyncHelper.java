/*
 * Offers a shared static lock object and an updateState method with an empty body.
 */
package unnamed;

public class SyncHelper {
   public static final Object LOCK = new Object();

   public static void updateState(boolean state) {
   }
}
