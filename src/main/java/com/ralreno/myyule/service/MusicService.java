package com.ralreno.myyule.service;
public class MusicService extends android.app.Service {
    public android.os.IBinder onBind(android.content.Intent i) { return null; }
}
