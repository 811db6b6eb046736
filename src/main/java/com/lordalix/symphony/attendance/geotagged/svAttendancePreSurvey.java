/*
 * Shows the survey that comes before attendance capture: svSurveyTemplate runs the survey and
 * calls postSurvey, which opens svCameraActivity and finishes this screen so Back skips it.
 */
package com.lordalix.symphony.attendance.geotagged;

import android.content.Intent;
import android.os.Bundle;

import com.lordalix.symphony.template.svSurveyTemplate;

public class svAttendancePreSurvey extends svSurveyTemplate {

     svAttendancePreSurvey gUpdateActivity ;
     String gMarktype;

     @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gUpdateActivity=this;

    }

    @Override
    protected void postSurvey() {

           Intent transIntent = new Intent(this, svCameraActivity.class);
           startActivity(transIntent);
           finish();

    }


}
