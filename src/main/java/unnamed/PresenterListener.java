/*
 * Presenter.Listener implementation that only keeps the Presenter it was created with.
 */
package unnamed;

public class PresenterListener implements Presenter.Listener {
    public final Presenter presenter;

    public PresenterListener(Presenter presenter) {
        this.presenter = presenter;
    }
}
