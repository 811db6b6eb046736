/*
 * Background job that copies the signed-in user's row of the employee master sheet into shared
 * preferences, at most once per user for each value of svUtilities.getCompleteDate. The marker
 * key, built from the code preference and that value, is checked first and written last, so an
 * interrupted run is repeated next time. Every path, including a failed fetch or an exception,
 * returns success, so the work manager does not retry it.
 */
package com.lordalix.symphony.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svMasterLoadWork extends Worker {
    private static final String TAG = "svWorker";
    Context gContext;
    public svMasterLoadWork(Context context, WorkerParameters params) {
        super(context, params);
        gContext  = context;

    }

    @Override
    public Result doWork() {

        try {

            Log.d(TAG, "Performing long running task in scheduled job");
            SharedPreferences pref = gContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);


            String selid = pref.getString("code", "0");
            //fill in master data as per selection.
            String MasterInitiatedDate= pref.getString("lastupdatemaster"+selid+svUtilities.getCompleteDate(), "0");
            long dateofinp=new Date().getTime()/1000;
            // A stored value that is not a number throws here, and the job ends in the catch with
            // success.
            long datepre=Long.parseLong(MasterInitiatedDate);

            if(MasterInitiatedDate.compareToIgnoreCase("0")!=0 ){
                return Result.success();
            }



            int ij;
            svGoogleTokenServer mgoogletokeserver=new svGoogleTokenServer(gContext,null);
            List<String> mdatastring=new ArrayList<String>();
            List<String> mdataheader=new ArrayList<String>();
            mdatastring.clear();
            mdataheader.clear();
            // Asks for the rows whose column A equals the code; retVal 1 means the header and cell
            // lists were filled.
            int retVal=mgoogletokeserver.getDatafromServerQ(svServerPaths.APP_EMPMASTER_URL_MAIN,"Select * where A="+selid,mdataheader,mdatastring);

            if (retVal==1) {

                // An empty header list makes this divide by zero, which also ends in the catch.
                int mlen=mdatastring.size()/mdataheader.size();

                SharedPreferences.Editor ptef = pref.edit();

                // Only the first row is stored. Each header becomes a preference key holding its
                // cell (sssid as an int, as login stores it), and MasterHeader0, 1, ... keep the
                // header order.
                for(ij=0;ij<mdataheader.size();ij++){

                    // Cells are indexed by header position, so index ij picks the first row's cell
                    // under header ij.
                    String value = (String) mdatastring.get(ij);

                    if (mdataheader.get(ij).compareToIgnoreCase("sssid") == 0)
                        ptef.putInt("sssid", svUtils.toINT(value));
                    else
                        ptef.putString(mdataheader.get(ij), value);
                    ptef.putString("MasterHeader"+ij, mdataheader.get(ij));
                }
                // Written in the same commit as the data, so the marker is never stored without
                // it.
                ptef.putString("lastupdatemaster"+selid+svUtilities.getCompleteDate(), "100");
                ptef.commit();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
