package unnamed;

/** An MMS template: title, text and the picture's file name under the "mms/" assets. */
public class MmsModelItem {
    public String title;
    public String content;
    public String imageName;
}
