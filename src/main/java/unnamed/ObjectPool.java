/*
 * Fixed-capacity LIFO pool: release pushes onto the array and acquire pops the most recently
 * released object. poolSize counts the filled slots at the front of pool.
 */
package unnamed;

public class ObjectPool<T> {
    public int poolSize;
    public final Object[] pool;

    public ObjectPool(int i) {
        // A capacity of zero or less is rejected.
        if (i <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.pool = new Object[i];
    }

    public T acquire() {
        if (this.poolSize <= 0) {
            // An empty pool returns null, so callers must create an instance themselves.
            return null;
        }
        int i = this.poolSize - 1;
        T t = (T) this.pool[i];
        this.pool[i] = null;
        this.poolSize--;
        return t;
    }

    /**
     * Returns false when the pool is full. Nothing checks for duplicates, so one object released
     * twice fills two slots.
     */
    public boolean release(T t) {
        if (this.poolSize >= this.pool.length) {
            return false;
        }
        this.pool[this.poolSize] = t;
        this.poolSize++;
        return true;
    }

    public void releaseAll(T[] objInstances, int size) {
        // Only the first size elements are offered, and once the pool is full the rest are dropped
        // silently; a negative size offers none.
        if (size > objInstances.length) {
            size = objInstances.length;
        }
        for (int i = 0; i < size; i++) {
            T t = objInstances[i];
            if (this.poolSize < this.pool.length) {
                this.pool[this.poolSize] = t;
                this.poolSize++;
            }
        }
    }
}
