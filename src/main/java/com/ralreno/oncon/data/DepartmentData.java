/*
 * Keeps an in-memory department tree, where each node lists its child departments in depts, and
 * walks it recursively to total members, hide subtrees or restrict visibility in the encrypted
 * database. The depts lists must be filled before any walk. Member totals are cached in newCount
 * on each node. The stored count string decides whether a row needs rewriting.
 */
package com.ralreno.oncon.data;

import android.content.ContentValues;

import com.ralreno.oncon.data.enterprisecontact.DeptComparator;

import java.util.ArrayList;
import java.util.Collections;

import net.sqlcipher.database.SQLiteDatabase;

public class DepartmentData{
	public String enter_code;
	public String deptid;
	public String deptab;
	public String deptname;
	public String parentid;
	public String hide = "0";
	public String op;
	public String deptseq;
	public String count;
	public int newCount;
	public int directMemCount;
	public ArrayList<DepartmentData> depts = new ArrayList<DepartmentData>();
	/**
	 * Post-order sum over the subtree: a leaf with directMemCount 3 under a parent with
	 * directMemCount 2 gives the leaf 3 and the parent 5.
	 */
	public int computeMemNum(){
		int count = 0;
		for (DepartmentData d :depts){
			count += d.computeMemNum();
		}
		newCount = count + directMemCount;
		return newCount;
	}
	/**
	 * Gives the same totals as computeMemNum, but also writes mem_num for each node whose new
	 * total, as text, differs from count, so rows that have not changed are skipped.
	 */
	public int computeMemNumAndUpd(SQLiteDatabase db){
		int count = 0;
		for (DepartmentData d :depts){
			count += d.computeMemNumAndUpd(db);
		}
		newCount = count + directMemCount;
		StringBuilder buff = new StringBuilder();
		// A null count never equals the built text, so such a node is always updated.
		if (!buff.append(newCount).toString().equals(this.count)){
			db.execSQL("update department set mem_num = ?  " +
					"where deptid = ? and enter_code = ?",
						new String[]{String.valueOf(newCount),deptid,enter_code});
		}
		return newCount;
	}
	/**
	 * Only this node's own deptid is checked against me and the list at each level; any descendant
	 * match also returns true.
	 */
	public boolean hasMe(String me,ArrayList<String> depts){
		if (me.equals(deptid))
			return true;
		for(String d : depts){
			if (d.equals(deptid))
				return true;
		}
		for(DepartmentData d : this.depts){
			if (d.hasMe(me, depts))
				return true;
		}			
		return false;
	}
	/**
	 * The hide flag passes down the tree: once the node matching deptid is reached, it and every
	 * descendant get hide=1 in both tables, while ancestors stay untouched.
	 */
	public void hideDept(SQLiteDatabase db,String deptid,boolean hide)
	{
		if (deptid.equals(this.deptid))
			hide = true;
		for(DepartmentData d : depts){
			d.hideDept(db, deptid, hide);			
		}
		if (hide){
			ContentValues args = new ContentValues();
			args.put("hide", "1");
			db.update("department", args,"deptid = ? and enter_code = ?",new String[]{this.deptid,enter_code});
			db.update("member", args,"deptid = ? and enter_code = ?",new String[]{this.deptid,enter_code});
		}
	}
	public void onlyShowMe(SQLiteDatabase db,String me,ArrayList<String> depts,boolean hide)
	{
		// From the node matching me downward, hide is true for every node in that subtree.
		if (me.equals(deptid))
			hide = true;
		for(DepartmentData d : this.depts){
			d.onlyShowMe(db, me, depts, hide);
		}	
		if (hide){
			// Hidden departments that contain me or a listed department keep their rows, and only
			// their other members are hidden.
			if (hasMe(me, depts)){
				ContentValues args = new ContentValues();
				args.put("hide", "1");
				// The LIKE pattern leaves visible any member whose mobile contains the bound phone
				// number.
				db.update("member", args,"deptid = ? and enter_code = ? and mobile not like ?",
						new String[]{deptid,enter_code,
						new StringBuilder().append("%").append(AccountData.getInstance().getBindphonenumber()).append("%").toString()});
			}else{
				ContentValues args = new ContentValues();
				args.put("hide", "1");
				db.update("department", args,"deptid = ? and enter_code = ?",new String[]{deptid,enter_code});
				db.update("member", args,"deptid = ? and enter_code = ?",new String[]{deptid,enter_code});				
			}
		}
	}
	public void sortDept(){
	    
        // Children are sorted first, then each child sorts its own subtree.
        Collections.sort(this.depts,new DeptComparator());//排序
        for(DepartmentData d : depts){
            d.sortDept();
        }
	  }
}
