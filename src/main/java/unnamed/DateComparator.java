/*
 * Sorts Calendars by their distance before a fixed now, so the most recent comes first: now=100,
 * o1=90, o2=50 gives diffs 10 and 40, so o1 sorts first.
 */
package unnamed;

import java.util.Calendar;
import java.util.Comparator;

public class DateComparator implements Comparator
{
	public final Calendar now;
	
	public DateComparator(Calendar now)
	{
		this.now = now;
	}
	
	@Override
	public int compare(Object _o1, Object _o2)
	{
		Calendar o1 = (Calendar) _o1;
		Calendar o2 = (Calendar) _o2;
		Long diffO1 = now.getTimeInMillis() - o1.getTimeInMillis();
		Long diffO2 = now.getTimeInMillis() - o2.getTimeInMillis();
		
		return diffO1.compareTo(diffO2);
	}
}
