package unnamed;

public class RequestOptions2 {

    public boolean enabled = false;
    public String label = null;
    public String tag = null;
    public int retryCount = 0;

    /**
     * The constructor overrides the field defaults: empty label and tag, and five retries.
     */
    public RequestOptions2() {
        this.label = "";
        this.tag = "";
        this.retryCount = 5;
    }


    public void setLabel(String label) {
    }

    public void setRetryCount(int retryCount) {
    }
}
