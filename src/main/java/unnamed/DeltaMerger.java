/*
 * Reorders a list of change deltas in place so that, by the time applyDeltas returns, every move
 * (type 8) comes after the adds (1), removes (2) and updates (4) that followed it, rewriting
 * positions so that replaying the list still gives the same end state. In a move, start is the
 * source position and count is the target position. Each pass picks one move and swaps it with the
 * delta right after it, splitting, merging or dropping deltas where the ranges overlap. New deltas
 * come from the callback, which the code casts to DeltaHelper. Deltas that are no longer needed go
 * back to that helper's pool unless poolDisabled is set.
 */
package unnamed;

import java.util.List;

public class DeltaMerger {

    /** Callback that creates and releases pooled delta nodes during merging. */
    public final DeltaCallback callback;

    /**
     * Binds the merger to the callback that obtains and recycles deltas.
     */
    public DeltaMerger(DeltaCallback deltaCallback) {
        callback = deltaCallback;
    }

    /**
     * Moves every move delta (type 8) behind the non-move deltas that follow it,
     * rewriting positions so the combined result stays the same.
     */
    public void applyDeltas(List<DeltaHelper.Delta> deltas) {
        // Each pass handles only one move and the delta right after it, then rescans from the end,
        // because a swap, split or merge changes which move is now the last one with a non-move
        // after it.
        while (true) {
            // find the last move that is followed by a non-move delta
            int remove = deltas.size() - 1;
            boolean foundNonMove = false;

            // Scanning backwards, foundNonMove becomes true at the first non-move seen, so the
            // first move met after that is the last move with a non-move somewhere behind it;
            // moves already at the tail are skipped.
            while (remove >= 0) {
                if (deltas.get(remove).type != 8) {
                    foundNonMove = true;
                } else if (foundNonMove) {
                    break;
                }
                remove--;
            }

            // no candidate
            if (remove == -1) {
                return;
            }

            // Any move between the chosen one and the later non-move would have stopped the scan
            // first, so the delta at insert is always a non-move.
            int insert = remove + 1;
            DeltaHelper.Delta move = deltas.get(remove);
            DeltaHelper.Delta next = deltas.get(insert);

            // swap the move with the following delta
            switch (next.type) {
                // Worked case: move 5→2 followed by add at 3 count 2 becomes add at 2 count 2,
                // then move 7→2: offset -1 because the target 2 < 3, start 3 → 2, and source 5
                // becomes 7 because 3 <= 5.
                case 1: {
                    // next adds items
                    int offset = 0;
                    // The add's start was counted after the move; undoing the move removes the
                    // item the move inserted before it (-1 when the target is earlier) and
                    // restores the item it took out (+1 when the source is earlier).
                    if (move.count < next.start) {
                        offset = -1;
                    }
                    if (move.start < next.start) {
                        offset++;
                    }

                    // The add now runs first, so move endpoints at or after its start shift up by
                    // its count.
                    if (next.start <= move.start) {
                        move.start += next.count;
                    }

                    if (next.start <= move.count) {
                        move.count += next.count;
                    }

                    next.start += offset;
                    deltas.set(remove, next);
                    deltas.set(insert, move);
                    break;
                }

                case 4: {
                    // next updates items
                    DeltaHelper.Delta full = null;
                    DeltaHelper.Delta postpone = null;

                    // A target before the update means the move had put one extra item ahead of
                    // the range, so start drops by one. A target inside the range means that
                    // single item is updated on its own by full, at the source position, because
                    // the move now runs afterwards.
                    if (move.count < next.start) {
                        next.start--;
                    } else if (move.count < next.start + next.count) {
                        // the move target lies in the update: update it separately
                        next.count--;
                        full = ((DeltaHelper) callback).obtainDelta(4, move.start, 1, next.payload);
                    }

                    // Worked split: update 2 count 4 before move 3→9 gives postpone = update 4
                    // count 3, next = update 2 count 1, then the move, since the source 3 sits
                    // inside the range and off = 6 - 3.
                    if (move.start <= next.start) {
                        next.start++;
                    } else if (move.start < next.start + next.count) {
                        // split off the part of the update behind the move source
                        int off = next.start + next.count - move.start;
                        postpone = ((DeltaHelper) callback).obtainDelta(4, move.start + 1, off, next.payload);
                        next.count -= off;
                    }

                    deltas.set(insert, move);

                    // An update left with no items is removed and its payload cleared before
                    // pooling.
                    if (next.count > 0) {
                        deltas.set(remove, next);
                    } else {
                        deltas.remove(remove);
                        DeltaHelper helper = (DeltaHelper) callback;
                        if (!helper.poolDisabled) {
                            next.payload = null;
                            helper.pool.release(next);
                        }
                    }

                    // Both are inserted at the same index, so the final order is postpone, full,
                    // next (if kept), move.
                    if (full != null) {
                        deltas.add(remove, full);
                    }
                    if (postpone != null) {
                        deltas.add(remove, postpone);
                    }
                    break;
                }

                case 2: {
                    // next removes items
                    final boolean same;
                    final boolean back;

                    // same is true when the removal takes out exactly the items the move jumped
                    // over; the move then changes nothing and is dropped below.
                    if (move.start < move.count) {
                        // forward move
                        same = next.start == move.start && next.count == move.count - move.start;
                        back = false;
                    } else {
                        // backward move
                        same = next.start == move.count + 1 && next.count == move.start - move.count;
                        back = true;
                    }

                    // If the moved item is itself removed, the move becomes a one-item remove at
                    // its source, and the loop continues with it as a non-move.
                    if (move.count < next.start) {
                        next.start--;
                    } else if (move.count < next.start + next.count) {
                        // the move target is removed: the move turns into a single remove
                        next.count--;
                        move.type = 2;
                        move.count = 1;
                        if (next.count == 0) {
                            deltas.remove(insert);
                            DeltaHelper helper = (DeltaHelper) callback;
                            if (!helper.poolDisabled) {
                                next.payload = null;
                                helper.pool.release(next);
                            }
                        }
                        break;
                    }

                    DeltaHelper.Delta end = null;
                    // If the move's source falls inside the removal, the part past the source
                    // becomes end, starting one past the source, and next keeps only the part
                    // before it.
                    if (move.start <= next.start) {
                        next.start++;
                    } else if (move.start < next.start + next.count) {
                        // split off the part of the removal behind the move source
                        int remaining = next.start + next.count - move.start;
                        end = ((DeltaHelper) callback).obtainDelta(2, move.start + 1, remaining, null);
                        next.count = move.start - next.start;
                    }

                    if (same) {
                        // the removal covers exactly the moved range: drop the move
                        deltas.set(remove, next);
                        deltas.remove(insert);
                        DeltaHelper helper = (DeltaHelper) callback;
                        if (!helper.poolDisabled) {
                            move.payload = null;
                            helper.pool.release(move);
                        }
                        break;
                    }

                    // With the removals now running first, each move endpoint loses the count of
                    // every removal that starts before it; backward moves compare with >, forward
                    // moves with >=.
                    if (back) {
                        if (end != null) {
                            if (move.start > end.start) {
                                move.start -= end.count;
                            }
                            if (move.count > end.start) {
                                move.count -= end.count;
                            }
                        }
                        if (move.start > next.start) {
                            move.start -= next.count;
                        }
                        if (move.count > next.start) {
                            move.count -= next.count;
                        }
                    } else {
                        if (end != null) {
                            if (move.start >= end.start) {
                                move.start -= end.count;
                            }
                            if (move.count >= end.start) {
                                move.count -= end.count;
                            }
                        }
                        if (move.start >= next.start) {
                            move.start -= next.count;
                        }
                        if (move.count >= next.start) {
                            move.count -= next.count;
                        }
                    }

                    deltas.set(remove, next);
                    // A move whose source and target became equal does nothing and is dropped.
                    if (move.start != move.count) {
                        deltas.set(insert, move);
                    } else {
                        deltas.remove(insert);
                    }

                    // end covers higher positions than next, so placing it first keeps next's
                    // positions unchanged when end runs.
                    if (end != null) {
                        deltas.add(remove, end);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /** Marker for the helper that obtains and recycles the pooled deltas. */
    public interface DeltaCallback {
    }
}
