/*
 * Box container fixed to the "moov" type name.
 */
package unnamed;

public class MoovAtom extends BoxContainer {
   public MoovAtom() {
      super("moov");
   }

}
