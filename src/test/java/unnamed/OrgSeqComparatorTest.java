package unnamed;

import static org.junit.Assert.assertEquals;

import com.ralreno.oncon.data.Orgnization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The contacts' enterprise rows are ordered by org_Seq: the teams in their order, then "my
 * customer" and "my service" last; rows that are not organisations stay in front.
 */
public class OrgSeqComparatorTest {

    @Test
    public void customerAndServiceGoLast() {
        Orgnization service = org("service", Integer.MAX_VALUE - 1);
        Orgnization customer = org("customer", Integer.MAX_VALUE - 2);
        Orgnization teamB = org("B", 1);
        Orgnization teamA = org("A", 0);
        String[] label = new String[]{"my group", ""};
        ArrayList<Object> rows = new ArrayList<Object>(Arrays.asList(service, teamB, label, customer, teamA));

        Collections.sort(rows, new OrgSeqComparator(null));

        assertEquals(Arrays.asList(label, teamA, teamB, customer, service), rows);
    }

    private static Orgnization org(String name, int seq) {
        Orgnization o = new Orgnization();
        o.enter_name = name;
        o.org_Seq = seq;
        return o;
    }
}
