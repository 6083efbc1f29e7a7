/*
 * Groups and positions layout nodes that are linked by anchors. collectConnected walks anchor
 * links and virtual-layout children depth first to gather the nodes reachable from a start node.
 * resolvePosition places a node after recursively placing the nodes its anchors point at, then
 * offsets it by margin and size. Horizontal and vertical data sit in parallel lists and sets,
 * picked by orientation 0 or 1. The visited and positionResolved flags are set here but never
 * cleared, so a new pass needs them reset beforehand.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConstraintSolver {
    public int horizontalIndex = -1;
    public int verticalIndex = -1;
    public boolean rtl = false;

    /**
     * Field initializers run in order, so this array captures -1 for both entries; later changes
     * to the two index fields do not change it.
     */
    public final int[] dimensions = {horizontalIndex, verticalIndex};
    public List<ViewNode> widgets;
    public List<ViewNode> horizontalGroups;
    public List<ViewNode> verticalGroups;
    public HashSet<ViewNode> horizontalDependents;
    public HashSet<ViewNode> verticalDependents;
    public List<ViewNode> horizontalRuns;
    public List<ViewNode> verticalRuns;

    public ConstraintSolver(List<ViewNode> widget) {
        horizontalIndex = -1;
        verticalIndex = -1;
        rtl = false;
        horizontalGroups = new ArrayList();
        verticalGroups = new ArrayList();
        horizontalDependents = new HashSet();
        verticalDependents = new HashSet();
        horizontalRuns = new ArrayList();
        verticalRuns = new ArrayList();

        widgets = widget;
    }

    public ConstraintSolver(List<ViewNode> widget, boolean rtlx) {
        horizontalIndex = -1;
        verticalIndex = -1;
        rtl = false;
        horizontalGroups = new ArrayList();
        verticalGroups = new ArrayList();
        horizontalDependents = new HashSet();
        verticalDependents = new HashSet();
        horizontalRuns = new ArrayList();
        verticalRuns = new ArrayList();

        widgets = widget;
        rtl = rtlx;
    }

    /**
     * Orientation 0 selects horizontal and 1 vertical; any other value returns null.
     */
    public List<ViewNode> getGroups(int orientation) {
        if (orientation == 0) {
            return horizontalGroups;
        }
        if (orientation == 1) {
            return verticalGroups;
        }
        return null;
    }

    public Set<ViewNode> getDependents(int orientation) {
        if (orientation == 0) {
            return horizontalDependents;
        }
        if (orientation == 1) {
            return verticalDependents;
        }
        return null;
    }

    /**
     * Unknown orientations are ignored, and adding the same node twice has no effect because the
     * dependents are sets.
     */
    public void addDependent(ViewNode widget, int orientation) {
        if (orientation == 0) {
            horizontalDependents.add(widget);
        } else if (orientation == 1) {
            verticalDependents.add(widget);
        }
    }

    public final void collectConnected(ArrayList<ViewNode> groups,
                                       ViewNode widget) {
        // A node already visited stops the walk. This ends cycles between anchors and keeps a node
        // from being added to groups twice.
        if (widget.visited) {
            return;
        }

        groups.add(widget);
        widget.visited = true;

        // A skipped node still joins the group, but its children and anchors are not followed.
        if (widget.isSkipped()) {
            return;
        }

        boolean isLayout = widget instanceof BaseVirtualLayout;
        if (isLayout) {
            BaseVirtualLayout layout = (BaseVirtualLayout) widget;
            int count = layout.childCount;

            for (int index = 0; index < count; index++) {
                collectConnected(groups, layout.children[index]);
            }
        }

        int length = widget.anchors.length;
        for (int i = 0; i < length; i++) {
            ConstraintAnchor target = widget.anchors[i].target;
            if (target == null) {
                continue;
            }

            ViewNode owner = target.owner;
            // Anchors that point at the parent are not followed, so the parent never joins the
            // group through its children.
            if (owner == widget.parent) {
                continue;
            }

            collectConnected(groups, owner);
        }
    }

    public final void resolvePosition(ViewNode widget) {
        // Nodes not marked resolvable are left alone. The node's own flag is set only at the end,
        // after every node it depends on has been placed first.
        if (widget.resolvable) {
            if (widget.isSkipped()) {
                return;
            }

            boolean useRight = widget.right.target != null;
            ConstraintAnchor horizontalTarget;
            if (useRight) {
                horizontalTarget = widget.right.target;
            } else {
                horizontalTarget = widget.left.target;
            }

            int targetPosition;
            if (horizontalTarget != null) {
                ViewNode owner = horizontalTarget.owner;
                if (!owner.positionResolved) {
                    resolvePosition(owner);
                }
                ConstraintAnchor.Type type = horizontalTarget.type;
                // A right anchor wins over a left one. Only LEFT or RIGHT target types give an
                // edge; any other type, or no target at all, measures from 0.
                if (type == ConstraintAnchor.Type.RIGHT) {
                    ViewNode targetOwner = horizontalTarget.owner;
                    int x = targetOwner.x;
                    targetPosition = targetOwner.getWidth() + x;
                } else if (type == ConstraintAnchor.Type.LEFT) {
                    targetPosition = horizontalTarget.owner.x;
                } else {
                    targetPosition = 0;
                }
            } else {
                targetPosition = 0;
            }

            // right edge first, then reused as the vertical target position
            int position;
            // Example: the target is the RIGHT edge of a node at x 10 with width 50, so
            // targetPosition is 60. With a left margin of 8 and a width of 30, the right edge is
            // 60 + 30 + 8 = 98 and the node spans 68 to 98. With a right anchor, the right edge is
            // the target minus the right margin.
            if (useRight) {
                position = targetPosition - widget.right.getMargin();
            } else {
                int margin = widget.left.getMargin();
                position = targetPosition + (widget.getWidth() + margin);
            }
            widget.setHorizontalPosition(position - widget.getWidth(), position);

            ConstraintAnchor baselineTarget = widget.baseline.target;
            // A baseline link sets the vertical position on its own and returns early, so the top
            // and bottom anchors are not used.
            if (baselineTarget != null) {
                ViewNode owner = baselineTarget.owner;
                if (!owner.positionResolved) {
                    resolvePosition(owner);
                }
                ViewNode targetOwner = baselineTarget.owner;
                // Aligns the two baselines: a target at y 100 with baseline 20, and this node's
                // baseline of 12, give a top of 108.
                int top = targetOwner.y + targetOwner.baselineDistance - widget.baselineDistance;
                widget.setVerticalPosition(top, widget.height + top);
                widget.positionResolved = true;
                return;
            }

            // As horizontally, a bottom anchor wins over top, and with no target the edge measures
            // from 0.
            boolean useBottom = widget.bottom.target != null;
            ConstraintAnchor verticalTarget;
            if (useBottom) {
                verticalTarget = widget.bottom.target;
            } else {
                verticalTarget = widget.top.target;
            }

            position = 0;
            if (verticalTarget != null) {
                ViewNode owner = verticalTarget.owner;
                if (!owner.positionResolved) {
                    resolvePosition(owner);
                }
                ConstraintAnchor.Type type = verticalTarget.type;
                if (type == ConstraintAnchor.Type.BOTTOM) {
                    ViewNode targetOwner = verticalTarget.owner;
                    position = targetOwner.y + targetOwner.getHeight();
                } else if (type == ConstraintAnchor.Type.TOP) {
                    position = verticalTarget.owner.y;
                }
            }

            int bottom;
            if (useBottom) {
                bottom = position - widget.bottom.getMargin();
            } else {
                int margin = widget.top.getMargin();
                bottom = position + (widget.getHeight() + margin);
            }
            widget.setVerticalPosition(bottom - widget.getHeight(), bottom);
            widget.positionResolved = true;
        }
    }
}
