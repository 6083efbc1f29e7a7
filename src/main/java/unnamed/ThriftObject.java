package unnamed;

/**
 * A struct that reads itself from and writes itself to a Protocol (see
 * ErrorMapper.serializeThrift/deserializeThrift). T is the struct's own type, F its field enum.
 */
public interface ThriftObject<T extends ThriftObject<T, F>, F> {

    void read(Protocol iprot) throws MessageException;

    void write(Protocol oprot) throws MessageException;
}
