package com.ralreno.onloc.locqry;

// SKELETON
public class TraceListAdapter {
}
