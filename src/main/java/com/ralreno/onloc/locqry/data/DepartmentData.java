package com.ralreno.onloc.locqry.data;

// SKELETON
public class DepartmentData {
}
