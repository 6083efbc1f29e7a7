package com.ralreno.oncon.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.AppHelper;
import unnamed.LoginThreadLauncher;

/**
 * The five-minute keep-alive job AppHelper.scheduleJob sets: it starts the login thread again
 * (which logs in only while the account is enabled) and schedules the next run, since from
 * Android N on the job runs once.
 */
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        LoginThreadLauncher.startLoginThread();
        AppHelper.scheduleJob(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
