package unnamed;

public class PrinterPortParameters {

    public boolean connectFlag = false;
    public String label = null;
    public String tag = null;
    public int timeOut = 0;

    /**
     * The constructor overrides the field defaults: empty label and tag, and timeOut 5.
     */
    public PrinterPortParameters() {
        this.label = "";
        this.tag = "";
        this.timeOut = 5;
    }


    public void setLabel(String label) {
    }

    public void setTimeOut(int timeOut) {
    }
}
