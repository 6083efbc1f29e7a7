/*
 * Background thread that animates the StickyLayout header margin in steps, posting each height to
 * the layout and sleeping about 10 ms between steps.
 */
package unnamed;

import com.ralreno.myyule.widget.StickyLayout;

public class HeaderAnimationThread extends Thread{
	public final int steps;
	public final int endHeight;
	public final int startHeight;
	public final float stepSize;
	public final StickyLayout layout;

	public HeaderAnimationThread(StickyLayout layout, String name, int steps, int endHeight, int startHeight, float stepSize) {
		super(name);
		this.layout = layout;
		this.steps = steps;
		this.endHeight = endHeight;
		this.startHeight = startHeight;
		this.stepSize = stepSize;
	}

	@Override
	public void run() {
		// Heights follow startHeight + stepSize * i, truncated to int, and the last step uses
		// endHeight exactly. For example, start 0, stepSize 12.5, steps 4 and end 50 give 0, 12,
		// 25, 50. With steps of zero or less, nothing is posted.
		for (int i = 0; i < steps; i++) {
			final int height;
			if (i == steps - 1) {
				height = endHeight;
			} else {
				height = (int) (startHeight + stepSize * i);
			}
			layout.post(new Runnable() {
				@Override
				public void run() {
					// Applied through post, so the margin changes on the thread that runs the
					// layout's message queue, not on this background thread.
					layout.setHeaderMargin(height);
				}
			});
			try {
				// An interrupt is printed and the loop continues with the next step.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
