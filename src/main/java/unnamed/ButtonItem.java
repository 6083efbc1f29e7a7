package unnamed;

import java.io.Serializable;

/**
 * A button of the skin configuration: a main-screen tab or a title-bar button, with what it opens
 * (action code, link or app) and how it is shown. SkinLoader fills it from the skin XML.
 */
public class ButtonItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Button kind: "link", "webapp", "weexlink", "weexapp" or a native tab. */
    public String type;
    /** The native action, e.g. "oncon:community"; code is the same value. */
    public String action;
    public String code;
    public String onClick;
    public String name;
    public String webTag;
    public String displayName;
    public String title;
    public String titleKey;
    public String firstDisplay;
    public String url;
    public String link;
    public String params;
    public String appId;
    public String enterId;
    public String transactKey;
    public String permission;
    public String worksheetName;
    public String navigationWorksheet;
    /** "left" or "right" for title-bar buttons. */
    public String align;
    public String position;
    /** Order among the buttons on one side: "1", "2". */
    public String index;
    public String order;
    public String bgColor;
    public boolean autoRefresh;
    public boolean reloadOnShow;
    public boolean noSignIn;
}
