package com.ralreno.oncon.data;

/**
 * 行业或行业下的方向
 */
public class ProfessionData {

    public String professionID;
    public String professionName;
    public String directionID;
    public String directionName;
}
