package unnamed;

/**
 * One product of the mall list: id, name, price text and picture.
 */
public class GoodsItem {
    public String id;
    public String name;
    public String price;
    public String imageUrl;
}
