/*
 * Names nine handle positions, each bound to a HandleHelper. The four corners get a
 * CornerHandleHelper over their two edges, the four sides get an edge helper over one Edge, and
 * CENTER gets a CenterHandleHelper.
 */
package unnamed;

public enum HandlePosition {

	TOP_LEFT(new CornerHandleHelper(Edge.TOP, Edge.LEFT)),
	TOP_RIGHT(new CornerHandleHelper(Edge.TOP, Edge.RIGHT)),
	BOTTOM_LEFT(new CornerHandleHelper(Edge.BOTTOM, Edge.LEFT)),
	BOTTOM_RIGHT(new CornerHandleHelper(Edge.BOTTOM, Edge.RIGHT)),
	LEFT(new VerticalEdgeHandleHelper(Edge.LEFT)),
	TOP(new HorizontalEdgeHandleHelper(Edge.TOP)),
	RIGHT(new VerticalEdgeHandleHelper(Edge.RIGHT)),
	BOTTOM(new HorizontalEdgeHandleHelper(Edge.BOTTOM)),
	CENTER(new CenterHandleHelper());

	public HandleHelper strategy;

	private HandlePosition(HandleHelper resizeStrategy) {
		strategy = resizeStrategy;
	}

}
