/*
 * Abstract contract for reading and writing typed values over a Wire. Subclasses implement each
 * primitive, string, byte buffer, array, map, struct, timestamp and marker operation. Most reads
 * declare ReadException and most writes declare WriteException. readBoolean and readTimestamp have
 * no matching write method here.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class ValueChannel {
	/**
	 * Transport shared by all read and write calls; set once by the constructor.
	 */
	public Wire wire = null;

	public ValueChannel(Wire wire) {
		this.wire = wire;
	}

	public abstract boolean readBoolean() throws ReadException;

	public abstract byte readByte() throws ReadException;

	public abstract void writeByte(byte value) throws WriteException;

	public abstract double readDouble() throws ReadException;

	public abstract void writeDouble(double value) throws WriteException;

	public abstract int readInt() throws ReadException;

	public abstract void writeInt(int value) throws WriteException;

	public abstract long readLong() throws ReadException;

	public abstract void writeLong(long value) throws WriteException;

	public abstract ArrayValue readArray() throws ReadException;

	public abstract void writeArray(ArrayValue list) throws WriteException;

	public abstract MapValue readMap() throws ReadException;

	public abstract void writeMap(MapValue map) throws WriteException;

	public abstract StructValue readStruct() throws ReadException;

	public abstract void writeStruct(StructValue struct) throws WriteException;

	public abstract String readString() throws ReadException;

	public abstract void writeString(String s) throws ReadException;

	public abstract ByteBuffer readBuffer() throws ReadException;

	public abstract void writeBuffer(ByteBuffer bs) throws WriteException;

	public abstract TimestampValue readTimestamp() throws ReadException;

	/**
	 * The marker methods declare no checked exception, so implementations can only fail here with
	 * unchecked ones.
	 */
	public abstract Marker readMarker();

	public abstract void writeMarker(Marker marker);

	public abstract short readShort() throws ReadException;

	public abstract void writeShort(short value) throws WriteException;

	/**
	 * Does nothing by default; implementations that buffer writes can override it to push data to
	 * the wire.
	 */
	public void flush() {
	}
}
