package unnamed;

/**
 * Plain mutable pair; the constructor stores both values without checks.
 */
public class PairHolder {
    public Field2 first;
    public Field2 second;

    public PairHolder(Field2 first,Field2 second){
        this.first = first;
        this.second = second;
    }
}
