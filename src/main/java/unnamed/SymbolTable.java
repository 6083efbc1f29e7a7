/*
 * Caches strings taken from ranges of a larger text, so each distinct symbol comes back as one
 * interned String. getSymbol first checks a single fast slot per bucket held in symbols and
 * symbolChars. Next it walks that bucket's SymbolEntry chain, and otherwise adds a new entry. The
 * caller supplies the hash, which is never recomputed here, so it must match the one stored
 * earlier for the same text.
 */
package unnamed;

public class SymbolTable {

	public final int mask;

	public final SymbolEntry[] buckets;

	public final String[] symbols;

	public final char[][] symbolChars;

	public int size = 0;

	public SymbolTable() {

		// The mask must be the bucket count minus one, with 512 a power of two, so that hash &
		// mask always gives a valid index.
		mask = 511;

		buckets = new SymbolEntry[512];

		symbols = new String[512];

		symbolChars = new char[512][];

		// "$ref" and "@type" are stored first, so they usually occupy their buckets' fast slots.
		getSymbol("$ref",0,4,"$ref".hashCode());

		getSymbol("@type",0,5,"@type".hashCode());

	}

	// Returns a shared interned string for the given range of the buffer, caching it by hash
	public String getSymbol(String buffer, int offset, int len, int hash) {

		boolean removing = false;
		// Example: hash 1000 gives 1000 & 511 = 488.
		int bucket = hash & mask;

		String symbol = symbols[bucket];

		// The fast slot compares length and characters but not the hash.
		if (symbol != null) {
			if (symbol.length() == len) {
				final char[] textChars = symbolChars[bucket];
				boolean match = true;
				for (int i = 0; i < len; ++i) {
					if (buffer.charAt(offset + i) != textChars[i]) {
						match = false;
						break;
					}
				}
				if (match) {
					return symbol;
				}
			}
		} else {
			// An empty fast slot is remembered, so a newly added entry fills that slot below.
			removing = true;
		}

		int chainLength = 0;

		for (SymbolEntry entry  = buckets[bucket];  entry != null; entry  = entry.next) {
			final char[] text = entry.chars;
			if (len == text.length && hash == entry.hash) {
				boolean match = true;
				for (int i = 0; i < len; ++i) {
					if (buffer.charAt(offset + i) != text[i]) {
						match = false;
						break;
					}
				}
				if (match) {
					return entry.text;
				}
				// This counts only chain entries with the same length and hash whose characters
				// still differ.
				chainLength++;
			}
		}

		// Once 8 such collisions are seen, the text is returned as a new uninterned copy and not
		// cached.
		if (chainLength >= 8) {
			return copyRange(buffer, offset, len);
		}

		final int max        = 4096;
		// After 4096 entries the table stops growing and returns plain copies, since size never
		// decreases.
		if (size >= max) {
			return copyRange(buffer, offset, len);
		}

		// New entries go to the head of the chain and link to the previous head.
		SymbolEntry entry = new SymbolEntry(buffer, offset, len, hash, buckets[bucket]);
		buckets[bucket] = entry;
		if (removing) {
			symbols[bucket] = entry.text;
			symbolChars[bucket] = entry.chars;
		}
		size++;
		return entry.text;
	}

	public static String copyRange(String text, int offset, int length) {
		char[] chars = new char[length];
		for (int i = offset; i < offset + length; ++i) {
			chars[i - offset] = text.charAt(i);
		}
		return new String(chars);
	}

	public static final class SymbolEntry {

		public final String       text;

		public final char[]       chars;

		public SymbolEntry        next;

		public final int          hash;

		public SymbolEntry(char[] ch, int offset, int len, int hashcode, SymbolEntry next){

			// The char array constructor copies the range before interning, so a later change to
			// the source array does not alter the entry.
			chars = new char[len];
			System.arraycopy(ch, offset, chars, 0, len);
			String s = new String(chars);
			text  = s.intern();


			this.next = next;
			this.hash = hashcode;
		}

		public SymbolEntry(String s, int offset, int len, int hashcode, SymbolEntry next){

			text = copyRange(s, offset, len).intern();
			chars = text.toCharArray();

			this.next = next;
			this.hash = hashcode;
		}

	}

}
