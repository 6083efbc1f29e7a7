/*
 * Both methods have empty bodies, so calling either one, with any code, does nothing.
 */
package unnamed;

public class ActionStub {

    public void perform() {
    }

    public void performWithCode(int code) {
    }

}
