/*
 * WorkManager job that only writes a debug log line and returns success, so a scheduled run
 * changes no data and is never retried.
 */
package com.lordalix.symphony.jobs;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class svWorker extends Worker {
    private static final String TAG = "svWorker";

    public svWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
