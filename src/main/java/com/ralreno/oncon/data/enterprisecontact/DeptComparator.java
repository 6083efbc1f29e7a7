package com.ralreno.oncon.data.enterprisecontact;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.DepartmentData;

import java.util.Comparator;

import unnamed.AppConstants;

/**
 * Orders DepartmentData by deptseq read as an integer. On any failure it logs and returns -1.
 */
public class DeptComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs)
    {
        try
        {
            DepartmentData lname1 = (DepartmentData)lhs;
            DepartmentData rname2 = (DepartmentData)rhs;
            // Numeric comparison, so "10" sorts after "9". As text it would sort before.
            int id1 = Integer.parseInt(lname1.deptseq);
            int id2 = Integer.parseInt(rname2.deptseq);
            if (id1 < id2)
            {
                return -1;
            }
            else if (id1 > id2)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
        catch (Exception e)
        {
            // Reached for a null or non-numeric deptseq, or a non-DepartmentData argument. The
            // pair is then reported as lhs first.
            Log.error(AppConstants.defaultError, e.getMessage(),
                    e);
            return -1;
        }
    }
}
