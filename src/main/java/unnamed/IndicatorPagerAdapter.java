package unnamed;

/**
 * Marks a pager adapter whose pages a tab indicator draws as tabs.
 */
public interface IndicatorPagerAdapter {
}
