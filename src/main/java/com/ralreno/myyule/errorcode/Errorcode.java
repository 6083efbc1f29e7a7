/*
 * Turns a server error code, given as a decimal string, into a user-facing message taken from the
 * app's string resources. A single static lookup compares the code against a fixed list of
 * literals and reads the matching resource through the caller's Context, so the text follows
 * whatever resource set that Context resolves, such as its locale. There is no state, and codes
 * outside the list yield an empty string rather than an error.
 */
package com.ralreno.myyule.errorcode;

import android.content.Context;

import com.myyule.android.R;

/**
 * Has no fields and is used only through its static method, so nothing needs to be created or
 * initialised before a lookup.
 */
public class Errorcode {
	 /**
	  * Matching is exact string equality, so padded or reformatted codes such as " 40002" or
	  * "040002" fall through to the empty result. A null code matches no branch, because each test
	  * calls equals on the literal, and it also returns the empty string. The Context is
	  * dereferenced only inside a matching branch, so a null Context throws NullPointerException
	  * only for a listed code.
	  */
	 public static String getMessage(Context mContext,String errorcode){
		// The empty string is the not-found value, and no branch supplies fallback text, so
		// callers that display the message have to treat an empty result as absent.
		String result = "";
		// The only negative code maps to ec_1, without the minus sign; every other branch maps
		// code N to the resource named ec_N, for example "40002" to R.string.ec_40002.
		if("-1".equals(errorcode)){
			// The resource is read fresh on every call and nothing is cached, so a configuration
			// change shows up on the next lookup.
			result = mContext.getResources().getString(R.string.ec_1);
		}else if("40002".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_40002);
		}else if("40003".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_40003);
		}else if("51000".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_51000);
		}else if("40001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_40001);
		}else if("40004".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_40004);
		}else if("20003".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_20003);
		}else if("19006".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_19006);
		}else if("20002".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_20002);
		}else if("19007".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_19007);
		}else if("20005".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_20005);
		}else if("19004".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_19004);
		}else if("19005".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_19005);
		}else if("21008".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_21008);
		}else if("19002".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_19002);
		}else if("21007".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_21007);
		}else if("19003".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_19003);
		}else if("20001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_20001);
		}else if("44000".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_44000);
		}else if("21004".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_21004);
		}else if("21003".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_21003);
		}else if("21006".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_21006);
		}else if("21002".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_21002);
		}else if("21001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_21001);
		}else if("36001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_36001);
		}else if("30001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_30001);
		}else if("30002".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_30002);
		}else if("30003".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_30003);
		}else if("30004".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_30004);
		}else if("10001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_10001);
		}else if("10002".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_10002);
		}else if("11003".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11003);
		}else if("10005".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_10005);
		}else if("11002".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11002);
		}else if("10006".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_10006);
		}else if("11001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11001);
		}else if("10003".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_10003);
		}else if("11000".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11000);
		}else if("10004".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_10004);
		}else if("16000".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_16000);
		}else if("15000".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_15000);
		}else if("15001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_15001);
		}else if("11200".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11200);
		}else if("11201".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11201);
		}else if("31401".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_31401);
		}else if("14004".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_14004);
		}else if("14003".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_14003);
		}else if("11301".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11301);
		}else if("31102".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_31102);
		}else if("31100".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_31100);
		}else if("14000".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_14000);
		}else if("14001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_14001);
		}else if("11300".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11300);
		}else if("14002".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_14002);
		}else if("11700".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11700);
		}else if("17000".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_17000);
		}else if("35001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_35001);
		}else if("18003".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_18003);
		}else if("42000".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_42000);
		}else if("18001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_18001);
		}else if("42001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_42001);
		}else if("18002".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_18002);
		}else if("11701".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11701);
		}else if("31001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_31001);
		}else if("11601".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11601);
		}else if("11600".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11600);
		}else if("12000".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_12000);
		}else if("11501".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11501);
		}else if("11501".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_11501);
		}else if("12201".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_12201);
		}else if("12303".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_12303);
		}else if("12304".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_12304);
		}else if("12300".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_12300);
		}else if("12700".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_12700);
		}else if("12206".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_12206);
		}else if("10007".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_10007);
		}else if("12310".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_12310);
		}else if("12311".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_12311);
		}else if("12001".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_12001);
		}else if("17402".equals(errorcode)){
			result = mContext.getResources().getString(R.string.ec_17402);
		}
		// The chain is a linear scan of 80 tests with at most one Resources read per call: "51000"
		// matches on the fourth comparison, while "17402" is reached only after all 79 earlier
		// tests fail.
		return result;
	}
}
