package com.ralreno.onloc.adapter.entry;

import java.io.Serializable;

/**
 * 列表项实体的基类，可随 Intent 传递。
 */
public class CommonListItemEntry implements Serializable {
}
