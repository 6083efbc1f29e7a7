/*
 * Plain holder for a status string and its description.
 */
package unnamed;

public class StatusResult {
    public String status;
    public String desc;
}
