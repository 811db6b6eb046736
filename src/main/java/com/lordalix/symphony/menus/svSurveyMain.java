/*
 * Survey menu on a nine-button option template that sends each tap to a Q&A, RT assessment, RT
 * feedback or RT report screen. onStockMainClick reads code, type and internal type from the
 * "com.lordalix.symphony.app" preferences file and takes the current year from svUtilities. Some
 * branches check these values before launching. RT Detail opens only for RT users, and the two
 * report buttons refuse SBA and SSS users. Those two buttons query a per-year assessment book,
 * filtered by the user's type.
 */
package com.lordalix.symphony.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.reports.svRTAssesment;
import com.lordalix.symphony.reports.svRTFeedback;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.svActivity.svQuestionAnswer;
import com.lordalix.symphony.utilities.svUtilities;

public class svSurveyMain extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // Buttons 3 and 9 have empty labels and pass false, as does 6. Buttons 2, 3 and 9 have
            // no case, and 6 only breaks, so those four taps do nothing.
            setButtonText(1,"Q&A",true,R.drawable.question);
            setButtonText(2,"Feedback",true,R.drawable.message);
            setButtonText(3,"",false,R.drawable.attendancereport);
            setButtonText(4,"RT Detail",true,R.drawable.marklocation);
            setButtonText(5,"RT Feedback",true,R.drawable.feedback);
            setButtonText(6,"View Others",false,R.drawable.one);
            setButtonText(7,"RT View",true,R.drawable.analysis);
            setButtonText(8,"Scores",true,R.drawable.one);
            setButtonText(9,"",false,R.drawable.analysis);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int viewid=view.getId();

        String code=null,type=null,internaltype=null;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        // Picks the yearly book: a year value Y gives "rt_assessment_Y".
        int year = svUtilities.getYear();

        if (prefs != null) {
            code = prefs.getString("code", "error");
            type = prefs.getString("type", "error");
            internaltype = prefs.getString("internaltype", "error");
        }

        switch(viewid)
        {
            case R.id.btn_option_template_1:
            {
                Intent addFrame = new Intent(this, svQuestionAnswer.class);
                // Opens the question screen in "UPDATE" mode.
                addFrame.putExtra("Mode", "UPDATE");
                startActivity(addFrame);
                break;
            }

            case R.id.btn_option_template_4:
            {
                // Only an internal type of RT, in any case, opens the assessment; other users'
                // taps do nothing.
                if (internaltype.compareToIgnoreCase("RT") == 0) {

                    startActivity(new Intent(this, svRTAssesment.class));
                }
                break;

            }
            case R.id.btn_option_template_5:
            {
                startActivity(new Intent(this, svRTFeedback.class));
                break;
            }

            case R.id.btn_option_template_6:{
                break;
            }
            case R.id.btn_option_template_7:{
                // SBA and SSS users return before any intent is built; button 8 repeats this
                // check.
                if(internaltype.compareToIgnoreCase("SBA")==0 ||internaltype.compareToIgnoreCase("SSS")==0)
                    return;
                Intent addFrame = new Intent(this, svReportCombo.class);
                addFrame.putExtra("Book", "rt_assessment_"+year);
                addFrame.putExtra("Sheet","data");

                // Filters on type, not internaltype. HO gets an empty query, and APM with code 9
                // gets access=9. Everyone else gets rtuin=code, e.g. rtuin=55.
                if (type.compareToIgnoreCase("HO") == 0)
                    addFrame.putExtra("Query","");
                else if(type.compareToIgnoreCase("APM") == 0)
                    addFrame.putExtra("Query", "access=" + code);
                else
                    addFrame.putExtra("Query", "rtuin=" + code);

                // Empty names between commas leave those positions in the list unnamed. The Scores
                // button sends the same list with more entries blank, such as As Per Plan, Type
                // and ECode.
                addFrame.putExtra("Columnvalues", "RT UIN,,As Per Plan,Type,AMS Correct,ECode,UIN,Name,Number,Email,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback,,,,MDtime");
                addFrame.putExtra("Selector", "Date");
                // Sends the query as given, with "Date" as the selector label.
                addFrame.putExtra("OnlyQuery",true);

                addFrame.putExtra("Title","RT View All");
                startActivity(addFrame);
                break;
            }
            case R.id.btn_option_template_8:{
                if(internaltype.compareToIgnoreCase("SBA")==0 ||internaltype.compareToIgnoreCase("SSS")==0)
                    return;
                Intent addFrame = new Intent(this, svReportCombo.class);
                addFrame.putExtra("Book", "rt_assessment_"+year);
                addFrame.putExtra("Sheet","data");

                if (type.compareToIgnoreCase("HO") == 0)
                    addFrame.putExtra("Query","");
                else if(type.compareToIgnoreCase("APM") == 0)
                    addFrame.putExtra("Query", "access=" + code);
                else
                    addFrame.putExtra("Query", "rtuin=" + code);

                addFrame.putExtra("Columnvalues", "RT UIN,,,,,,UIN,Name,,,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback,,,,MDtime");
                addFrame.putExtra("Selector", "Date");
                addFrame.putExtra("OnlyQuery",true);

                addFrame.putExtra("Title","RT View Scores");
                startActivity(addFrame);
                break;
            }

        }


    }


}
