/*
 * Holds a component's width, height, clickable, visible and enabled flags plus an ExtraConfig,
 * copied field by field from a Builder whose public fields the caller fills first.
 */
package unnamed;

public class ConfigOptions {
    public ExtraConfig options;
    public int width;
    public int height;
    public boolean clickable;
    public boolean visible;
    public boolean enabled;

    /**
     * Each value is copied once, so later edits to the Builder's primitives do not reach this
     * object, while options still refers to the same ExtraConfig.
     */
    public ConfigOptions(Builder builder){
        this.width = builder.width;
        this.height = builder.height;
        this.clickable = builder.clickable;
        this.visible = builder.visible;
        this.options = builder.options;
        this.enabled = builder.enabled;
    }


    public static class Builder {
        public boolean clickable;
        public boolean visible;
        public boolean enabled;
        public ExtraConfig options;
        public int width;
        public int height;
    }
}
