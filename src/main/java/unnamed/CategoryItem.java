package unnamed;

/**
 * A goods category of the mall ("all" stands for every category).
 */
public class CategoryItem {
    public String id;
    public String name;
}
