package com.ralreno.oncon.music;

public class NetInterface {
}
