/*
 * Background job that records this device's messaging key on the server, together with the user's
 * code, sssid and apm from shared preferences. The key comes from the FCMKEY input value.
 * insertmode 1 inserts a new record; any other value (default 0) updates the record whose uin
 * matches the code. A result other than 1, or an exception, makes the work manager run the job
 * again later.
 */
package com.lordalix.symphony.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;

import java.util.ArrayList;
import java.util.List;

public class svMessageWork extends Worker {
    private static final String TAG = "svWorker";
    Context gContext;
    public svMessageWork(Context context, WorkerParameters params) {
        super(context, params);
        gContext  = context;

    }

    @Override
    public Result doWork() {

        try {

            Log.d(TAG, "Performing long running task in scheduled job");
            SharedPreferences pref = gContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

            String uin=pref.getString("code","0");

            // Stored as an int by svMasterLoadWork and sent here as text.
            int sssid = pref.getInt("sssid", 0);

            String apm = pref.getString("apm", "0");

            Data dataobj= getInputData();
            String mmsgstring= dataobj.getString("FCMKEY");
            int insertmode= dataobj.getInt("insertmode",0);

            svGoogleTokenServer mgoogletokeserver=new svGoogleTokenServer(gContext,null);
            String murl= svServerPaths.APP_GCMLOG_URL;
            List<String> mdata=new ArrayList<String>();
            List<String> muheader=new ArrayList<String>();
            List<String> mudata=new ArrayList<String>();


            // Headers and values are added in pairs so list indexes line up: header 2 is sssid and
            // value 2 is its text.
            muheader.add("uin");
            mudata.add(uin);
            muheader.add("gcmid");
            mudata.add(mmsgstring);
            muheader.add("sssid");
            mudata.add(""+sssid);
            muheader.add("apm");
            mudata.add(apm);
            muheader.add("modifiedtime");
            mudata.add("0");
            // All five columns are passed as primary keys, and only to the insert call.
            String[] primarykeys={"uin","gcmid","sssid","apm","modifiedtime"};

            int mresult;
            if(insertmode==1) {
                mresult = mgoogletokeserver.insertDataInServer(murl,"", muheader, mudata,"data", primarykeys);
            }
            else {
                // The update matches on uin and passes the empty mdata list.
                mresult = mgoogletokeserver.updateDataOnServer(murl, "uin=" + uin, muheader, mudata, mdata, "data");

            }
            // A failed upload is tried again later.
            if(mresult!=1)
                return Result.retry();
        } catch (Exception e) {
            // Failures are printed and the work is retried later.
            e.printStackTrace();
            return Result.retry();
        }
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
