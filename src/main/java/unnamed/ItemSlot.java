/*
 * Immutable slot that places an item holder at a column and row; all three fields are final and
 * the holder is marked non-null.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class ItemSlot implements Slot {
    @NonNull
    public final ItemHolder holder;
    public final int column;
    public final int row;

    public ItemSlot(@NonNull ItemHolder holder, int column, int row) {
        this.holder = holder;
        this.column = column;
        this.row = row;
    }
}
