package unnamed;

/**
 * The report callback used from ShareMenuController's static share path.
 */
public class ReportStaticCallback extends ReportInstanceCallback {

    public ReportStaticCallback(ShareMenuController controller) {
        super(controller);
    }
}
