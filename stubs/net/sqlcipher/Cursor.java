// Stand-in for the SQLCipher cursor interface: the android.database.Cursor it extends.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
