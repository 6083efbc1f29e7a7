package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.Orgnization;

import java.util.Comparator;

/**
 * Orders the organization rows by org_Seq, smallest first; rows that are not organizations keep
 * their place before them.
 */
public class OrgSeqComparator implements Comparator<Object> {

    public Context context;

    public OrgSeqComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        int l = lhs instanceof Orgnization ? ((Orgnization) lhs).org_Seq : Integer.MIN_VALUE;
        int r = rhs instanceof Orgnization ? ((Orgnization) rhs).org_Seq : Integer.MIN_VALUE;
        return l < r ? -1 : (l == r ? 0 : 1);
    }
}
