package com.ralreno.onloc.adapter;

// SKELETON
public class DetailAdapter {
}
