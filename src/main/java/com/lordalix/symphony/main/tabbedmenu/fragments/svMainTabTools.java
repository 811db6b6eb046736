/*
 * Tools tab: inflates the tools layout, sets up six tool buttons, and handles their clicks by id
 * in onStockMainClick. Only Upgrade, Surveys and Clear are shown; Quiz, File Manager and Scanner
 * get isEnable false and so are hidden. A click opens the app's store listing, starts the
 * question-answer or quiz activity with extras, or deletes the data directory through svUtils.
 */
package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svQuestionAnswer;
import com.lordalix.symphony.svActivity.svQuizTime;
import com.lordalix.symphony.utils.svUtils;

public class svMainTabTools extends svFragmentTemplate
{
    /**
     * Context of the container, captured in onCreateView; it is null until then, which
     * onStockMainClick checks.
     */
    Context thisContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        thisContext =container.getContext();
        // gView must be assigned before the setButtonText calls, because they find their buttons
        // through it.
        gView= inflater.inflate(R.layout.sv_layout_main_tools, container, false);
        setButtonText(32,"Upgrade",true,R.drawable.ic_analytics);
        setButtonText(33,"Surveys",true,R.drawable.ic_home);
        setButtonText(34,"Quiz",false,R.drawable.ic_home);
        setButtonText(35,"Clear",true,R.drawable.ic_profile);
        setButtonText(36,"File Manager",false,R.drawable.ic_tools);
        setButtonText(37,"Scanner",false,R.drawable.ic_tools);
        return gView;
    }

    /**
     * Dispatches on the clicked view's id; a click arriving before onCreateView is ignored because
     * thisContext is still null.
     */
    public void onStockMainClick(View view)
    {
        int clickId=view.getId();
        if(null==thisContext)return;
        thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        switch (clickId)
        {
            case R.id.btn_option_tools_1:
                // ACTION_VIEW on a web URI lets the system pick a browser or store app to show the
                // listing; this case starts it through the fragment, the others through
                // thisContext.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.symphony"));
                startActivity(browserIntent);
                break;
            case R.id.btn_option_tools_2:

                Intent intent = new Intent(thisContext, svQuestionAnswer.class);
                intent.putExtra("BookName", svServerPaths.APP_QUESTIONANS_ID);
                intent.putExtra("Mode","UPDATE");
                thisContext.startActivity(intent);
                break;
            case R.id.btn_option_tools_3:
                Intent intentQuiz = new Intent(thisContext, svQuizTime.class);
                // The quiz screen gets a fixed book name plus a SheetName extra, unlike the Mode
                // extra sent to the survey screen.
                intentQuiz.putExtra("BookName", "questionanswer");
                intentQuiz.putExtra("SheetName","UPDATE");
                thisContext.startActivity(intentQuiz);
                break;
            case R.id.btn_option_tools_4:
                svUtils.deleteDataDirectory();
                break;
        }
    }
}
