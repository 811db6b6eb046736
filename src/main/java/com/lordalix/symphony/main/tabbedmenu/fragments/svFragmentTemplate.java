/*
 * Shared base for the tab fragments: each subclass inflates its own layout into gView in
 * onCreateView, then calls setButtonText to label, show or hide and give an icon to the grid
 * buttons, and may fill bar or pie charts. findViewById looks only inside gView, so every helper
 * here depends on gView having been set first. selectedItem and messageBoxOk are empty hooks that
 * subclasses can override to react to a spinner choice passed through setSelection, or to the Ok
 * button of showMessageBox.
 */
package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.lordalix.symphony.R;
import com.lordalix.symphony.svGraph.svBarChart;
import com.lordalix.symphony.svGraph.svPieChart;

import java.util.ArrayList;

public class svFragmentTemplate extends Fragment
{
    /**
     * Root view of the inflated layout, set by subclasses in onCreateView and read by
     * findViewById, so it is null until then.
     */
    protected View gView;

    /**
     * Maps a numeric slot to a button id: 1–24 pick the btn_option_template buttons and 32–47 the
     * btn_option_tools buttons, e.g. 35 gives btn_option_tools_4. isEnable drives both visibility
     * and the enabled state, and icMenu is a drawable resource placed above the text.
     */
    public void setButtonText(int btnId,String btnText,boolean isEnable,int icMenu)
    {
        Button btnData = null;


        // Only the listed values find a button; any other btnId, or a slot absent from the current
        // layout, leaves btnData null, and the calls after the chain then throw.
        if(1==btnId)btnData=(Button)findViewById(R.id.btn_option_template_1);
        else if(2==btnId)btnData=(Button)findViewById(R.id.btn_option_template_2);
        else if(3==btnId)btnData=(Button)findViewById(R.id.btn_option_template_3);
        else if(4==btnId)btnData=(Button)findViewById(R.id.btn_option_template_4);
        else if(5==btnId)btnData=(Button)findViewById(R.id.btn_option_template_5);
        else if(6==btnId)btnData=(Button)findViewById(R.id.btn_option_template_6);
        else if(7==btnId)btnData=(Button)findViewById(R.id.btn_option_template_7);
        else if(8==btnId)btnData=(Button)findViewById(R.id.btn_option_template_8);
        else if(9==btnId)btnData=(Button)findViewById(R.id.btn_option_template_9);
        else if(10==btnId)btnData=(Button)findViewById(R.id.btn_option_template_10);
        else if(11==btnId)btnData=(Button)findViewById(R.id.btn_option_template_11);
        else if(12==btnId)btnData=(Button)findViewById(R.id.btn_option_template_12);
        else if(13==btnId)btnData=(Button)findViewById(R.id.btn_option_template_13);
        else if(14==btnId)btnData=(Button)findViewById(R.id.btn_option_template_14);
        else if(15==btnId)btnData=(Button)findViewById(R.id.btn_option_template_15);
        else if(16==btnId)btnData=(Button)findViewById(R.id.btn_option_template_16);
        else if(17==btnId)btnData=(Button)findViewById(R.id.btn_option_template_17);
        else if(18==btnId)btnData=(Button)findViewById(R.id.btn_option_template_18);
        else if(19==btnId)btnData=(Button)findViewById(R.id.btn_option_template_19);
        else if(20==btnId)btnData=(Button)findViewById(R.id.btn_option_template_20);
        else if(21==btnId)btnData=(Button)findViewById(R.id.btn_option_template_21);
        else if(22==btnId)btnData=(Button)findViewById(R.id.btn_option_template_22);
        else if(23==btnId)btnData=(Button)findViewById(R.id.btn_option_template_23);
        else if(24==btnId)btnData=(Button)findViewById(R.id.btn_option_template_24);

        else if(32==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_1);
        else if(33==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_2);
        else if(34==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_3);
        else if(35==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_4);
        else if(36==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_5);
        else if(37==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_6);
        else if(38==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_7);
        else if(39==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_8);
        else if(40==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_9);
        else if(41==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_10);
        else if(42==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_11);
        else if(43==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_12);
        else if(44==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_13);
        else if(45==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_14);
        else if(46==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_15);
        else if(47==btnId)btnData=(Button)findViewById(R.id.btn_option_tools_16);


        btnData.setText(btnText);
        // A disabled button is removed with GONE rather than greyed out, so it takes no space in
        // the grid.
        if(!isEnable)btnData.setVisibility(View.GONE);else
        btnData.setVisibility(View.VISIBLE);
        btnData.setEnabled(isEnable);
        btnData.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(icMenu),null,null);
    }
    /**
     * Returns Object, so callers cast it to the view type they expect; an id that names a
     * different view type makes that cast throw ClassCastException.
     */
    protected Object findViewById(int id)
    {
        return gView.findViewById(id);
    }
    /**
     * Copies the label array into a list, makes the chart visible and hands values, labels, owner
     * (passed twice) and the JOYFUL_COLORS palette to svBarChart; labels and values keep the same
     * index order.
     */
    protected void createBarChart(String[] graphxaxis,int[] graphyaxis,String owner,int chartID)
    {
        svBarChart chart =  (svBarChart)findViewById(chartID);
        chart.setVisibility(View.VISIBLE);
        ArrayList<String> graphLabels = new ArrayList<>();
        int index =0;
        while(index<graphxaxis.length)
        {
            graphLabels.add(graphxaxis[index]);
            index++;
        }
        chart.initializeData(graphyaxis,graphLabels,owner,owner,ColorTemplate.JOYFUL_COLORS );
    }
    /**
     * Same steps as createBarChart but for an svPieChart, passing only values and labels, with no
     * owner or palette.
     */
    protected void createPieChart(String[] graphxaxis,int[] graphyaxis,String owner,int chartID)
    {
        svPieChart chart =  (svPieChart)findViewById(chartID);
        chart.setVisibility(View.VISIBLE);
        ArrayList<String> graphLabels = new ArrayList<>();
        int index =0;
        while(index<graphxaxis.length)
        {
            graphLabels.add(graphxaxis[index]);
            index++;
        }
        chart.initializeData(graphyaxis,graphLabels);
    }

    /**
     * Public entry that forwards to the selectedItem hook, so subclasses override selectedItem
     * rather than this method.
     */
    public void setSelection(View spinnerName,String itemSelected)
    {
        selectedItem(spinnerName,itemSelected);
    }
    protected void selectedItem(View spinnerName,String itemSelected)
    {

    }
    /**
     * Builds a one-button AlertDialog with the given text; tapping Ok runs messageBoxOk, which
     * does nothing unless a subclass overrides it. The context has to be able to host a dialog,
     * such as the activity.
     */
    protected void showMessageBox(Context context,String showMessage)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(showMessage);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        messageBoxOk();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    protected void messageBoxOk()
    {

    }
}
