/*
 * Captures a constraint widget's position and size and, for each of its anchors, the target,
 * margin, strength and connection creator. restore refreshes this same record from a widget,
 * matching entries to anchors by type.
 */
package unnamed;

import java.util.ArrayList;

public class StateSnapshot {
    public int height;
    public ArrayList<ChildSnapshot> entries = new ArrayList<>();
    public int width;
    public int offsetX, offsetY;

    public StateSnapshot(ConstraintWidget root) {
        // Position comes from the raw mX and mY fields, and size comes from the getters.
        this.offsetX = root.mX;
        this.offsetY = root.mY;

        width = root.getWidth();
        height = root.getHeight();
        ArrayList<ConstraintAnchor> cons = root.getAnchors();
        int count = cons.size();
        for (int i = 0; i < count; i++) {
            ConstraintAnchor constraint = cons.get(i);
            entries.add(new ChildSnapshot(constraint));
        }
    }

    public void restore(ConstraintWidget root) {
        this.offsetX = root.mX;
        this.offsetY = root.mY;

        width = root.getWidth();
        height = root.getHeight();
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            ChildSnapshot childState = entries.get(i);
            // Each entry is matched to the widget's anchor of the same type; when there is no such
            // anchor, the entry falls back to no target, zero margin, STRONG and a zero creator.
            childState.item = root.getAnchor(childState.item.mType);
            if (childState.item != null) {
                childState.parent = childState.item.mTarget;
                childState.index = childState.item.getMargin();
                childState.strength = childState.item.getStrength();
                childState.extra = childState.item.getConnectionCreator();
            } else {
                childState.parent = null;
                childState.index = 0;
                childState.strength = ConstraintAnchor.Strength.STRONG;
                childState.extra = 0;
            }
        }
    }

    public static class ChildSnapshot {
        public ConstraintAnchor item;
        public ConstraintAnchor parent;
        /**
         * Holds the anchor's margin.
         */
        public int index;
        public ConstraintAnchor.Strength strength;
        /**
         * Holds the anchor's connection creator.
         */
        public int extra;

        public ChildSnapshot(ConstraintAnchor constraint) {
            this.item = constraint;
            this.parent = constraint.mTarget;
            this.index = constraint.getMargin();
            this.strength = constraint.mStrength;
            this.extra = constraint.mConnectionCreator;
        }
    }
}
