package com.ralreno.onloc.ability;

// SKELETON
public class TaskListAbility {
}
