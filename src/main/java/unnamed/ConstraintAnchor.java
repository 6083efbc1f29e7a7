/*
 * Anchor on one side or center of a layout node, optionally linked to another node's anchor with a
 * margin, a margin for when the target is hidden, a strength and a resolution value. connect()
 * sets or clears the link and, unless forced, checks the pair with isValidConnection().
 * getMargin() picks a margin from both owners' visibility.
 */
package unnamed;

public class ConstraintAnchor {
    public final ViewNode owner;
    public final Type type;
    public ResourceHandle solverVariable;
    public ResolutionNode resolutionNode = new ResolutionNode(this);
    public int margin = 0;
    public int goneMargin = -1;
    public Strength strength = Strength.NONE;
    public int resolution = 0;
    public ConstraintAnchor target;

    public int getResolution() {
        return this.resolution;
    }

    /**
     * Owner visibility 8 gives 0. Otherwise goneMargin applies only if above -1 and the target's
     * owner has visibility 8: margin 16 with goneMargin 4 gives 4, or 16 when goneMargin is -1.
     */
    public int getMargin() {
        if (owner.visibility == 8) {
            return 0;
        } else {
            return goneMargin > -1 && target != null && target.owner.visibility == 8 ? goneMargin : margin;
        }
    }

    public Strength getStrength() {
        return strength;
    }

    public boolean isConnected() {
        return target != null;
    }

    public void reset() {
        target = null;
        margin = 0;
        goneMargin = -1;
        strength = Strength.STRONG;
        resolution = 0;
        ConnectionType connectionType = ConnectionType.RELAXED;
        resolutionNode.reset();
    }

    public void ensureSolverVariable() {
        if (solverVariable == null) {
            solverVariable = new ResourceHandle(ResourceHandle.Mode.UNRESTRICTED);
        } else {
            solverVariable.reset();
        }

    }

    @Override
    public String toString() {
        return owner.debugName + ":" + type.toString();
    }

    public ConstraintAnchor(ViewNode owner, Type type) {
        ConnectionType connectionType = ConnectionType.RELAXED;
        this.owner = owner;
        this.type = type;
    }


    public enum ConnectionType {
        RELAXED,
        STRICT;

        private ConnectionType() {
        }
    }

    public enum Strength {
        NONE,
        STRONG,
        WEAK;

        private Strength() {
        }
    }

    public enum Type {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y;

        private Type() {
        }
    }

    /**
     * A null target clears the link, sets resolution to 2 and returns true. Unless force is set, a
     * pair failing isValidConnection returns false and changes nothing. Margins below 1 are stored
     * as 0, so -5 becomes 0; the other values are copied as given.
     */
    public boolean connect(ConstraintAnchor toAnchor, int newMargin, int newGoneMargin, Strength newStrength, int newResolution, boolean force) {
        if (toAnchor == null) {
            target = null;
            margin = 0;
            goneMargin = -1;
            strength = Strength.NONE;
            resolution = 2;
            return true;
        } else if (!force && !isValidConnection(toAnchor)) {
            return false;
        } else {
            target = toAnchor;
            if (newMargin > 0) {
                margin = newMargin;
            } else {
                margin = 0;
            }

            goneMargin = newGoneMargin;
            strength = newStrength;
            resolution = newResolution;
            return true;
        }
    }


    /**
     * Same-type pairs are valid, except BASELINE to BASELINE, which needs both owners resolved.
     */
    private boolean isValidConnection(ConstraintAnchor target) {
        boolean valid = false;
        if (target.type == type) {
            valid = type != ConstraintAnchor.Type.BASELINE || target.owner.isResolved() && owner.isResolved();
        } else {
            // Cases are Type ordinals, so reordering the enum changes this table. 0, 5, 7 and 8
            // (NONE, BASELINE, CENTER_X, CENTER_Y) accept no other type; 1 and 3 are LEFT and
            // RIGHT, 2 and 4 TOP and BOTTOM, 6 CENTER.
            switch (type.ordinal()) {
                case 0:
                case 5:
                case 7:
                case 8:
                    break;
                case 1:
                case 3:
                    valid = target.type == Type.LEFT || target.type == Type.RIGHT;
                    // A guideline target also accepts CENTER_X, so LEFT may attach to a
                    // guideline's CENTER_X but not to a plain node's.
                    if (target.owner instanceof Guideline) {
                        valid = !valid && target.type != Type.CENTER_X ? false : true;
                    }
                    break;
                case 2:
                case 4:
                    valid = target.type == Type.TOP || target.type == Type.BOTTOM;
                    if (target.owner instanceof Guideline) {
                        valid = !valid && target.type != Type.CENTER_Y ? false : true;
                    }
                    break;
                case 6:
                    valid = target.type != Type.BASELINE && target.type != Type.CENTER_X && target.type != Type.CENTER_Y;
                    break;
                default:
                    throw new AssertionError(type.name());
            }
        }
        return valid;
    }
}
