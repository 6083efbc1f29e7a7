package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A push payload struct. Its public fields (String, boolean, int, long and String maps), ordered
 * by name, are written as the struct's fields 1, 2, ...; reading fills them back and skips fields
 * it does not know. T is the packet's own type, F its field enum.
 */
public abstract class BasePacket<T extends BasePacket<T, F>, F> implements ThriftObject<T, F> {

    public final List<Field> structFields() {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && typeOf(f) != Protocol.STOP) {
                fields.add(f);
            }
        }
        Field[] sorted = fields.toArray(new Field[0]);
        Arrays.sort(sorted, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return Arrays.asList(sorted);
    }

    public static byte typeOf(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) return Protocol.STRING;
        if (t == boolean.class) return Protocol.BOOL;
        if (t == int.class) return Protocol.I32;
        if (t == long.class) return Protocol.I64;
        if (t == Map.class) return Protocol.MAP;
        return Protocol.STOP;
    }

    @Override
    public void write(Protocol oprot) throws MessageException {
        List<Field> fields = structFields();
        try {
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                Object value = f.get(this);
                if (value == null) {
                    continue;
                }
                byte type = typeOf(f);
                oprot.writeFieldBegin(type, (short) (i + 1));
                if (type == Protocol.STRING) {
                    oprot.writeString((String) value);
                } else if (type == Protocol.BOOL) {
                    oprot.writeBool((Boolean) value);
                } else if (type == Protocol.I32) {
                    oprot.writeI32((Integer) value);
                } else if (type == Protocol.I64) {
                    oprot.writeI64((Long) value);
                } else {
                    Map<?, ?> map = (Map<?, ?>) value;
                    oprot.writeMapBegin(Protocol.STRING, Protocol.STRING, map.size());
                    for (Map.Entry<?, ?> e : map.entrySet()) {
                        oprot.writeString(String.valueOf(e.getKey()));
                        oprot.writeString(String.valueOf(e.getValue()));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new MessageException(e);
        }
        oprot.writeFieldStop();
    }

    @Override
    public void read(Protocol iprot) throws MessageException {
        List<Field> fields = structFields();
        try {
            while (true) {
                Protocol.Header h = iprot.readFieldBegin();
                if (h.type == Protocol.STOP) {
                    break;
                }
                Field f = h.id >= 1 && h.id <= fields.size() ? fields.get(h.id - 1) : null;
                if (f == null || typeOf(f) != h.type) {
                    iprot.skip(h.type);
                } else if (h.type == Protocol.STRING) {
                    f.set(this, iprot.readString());
                } else if (h.type == Protocol.BOOL) {
                    f.setBoolean(this, iprot.readBool());
                } else if (h.type == Protocol.I32) {
                    f.setInt(this, iprot.readI32());
                } else if (h.type == Protocol.I64) {
                    f.setLong(this, iprot.readI64());
                } else {
                    Protocol.Header m = iprot.readMapBegin();
                    Map<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < m.size; i++) {
                        map.put(iprot.readString(), iprot.readString());
                    }
                    f.set(this, map);
                }
            }
        } catch (IllegalAccessException e) {
            throw new MessageException(e);
        }
    }
}
