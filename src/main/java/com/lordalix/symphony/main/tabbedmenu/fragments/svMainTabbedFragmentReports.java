/*
 * Reports tab: builds an analytics grid into the inflated layout, adding four titled sections for
 * attendance, sales quantity, sales value and category, each with a chart drawn by svGrid2DThemed
 * from the shared preferences. Whenever the tab becomes visible to the user, the fragment is
 * detached and re-attached, so onCreateView runs again and the grid is rebuilt.
 */
package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.utils.svUtils;

public class svMainTabbedFragmentReports extends svFragmentTemplate
{
    /**
     * Grid builder bound to layout_stock_table; a new instance replaces it each time onCreateView
     * runs.
     */
    svGrid2DThemed mGridLayout;
    Context thisContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        thisContext =container.getContext();
        View rootView= inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        gView=rootView;
        try
        {
            // Any exception while creating or filling the grid is caught below and its message
            // shown in a dialog; the root view is still returned, so sections added before the
            // failure stay on screen.
            mGridLayout = new svGrid2DThemed(rootView, getActivity(), 100, R.id.layout_stock_table);
            SharedPreferences prefs = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
            prefs.getString("type", "error");

            mGridLayout.addTextHeader("Attendance", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            // The label list and the number list are comma-separated and paired by position: four
            // to four here, two to two for the sales charts and eight to eight for the category
            // chart.
            mGridLayout.addBarChartAnaly(prefs, "Mark-In,Mark-Out,Holiday,Week Off", "1,2,3,4", "", 400, 2, true, true);
            mGridLayout.addRightText(prefs, "Mark-In,Mark-Out", "1,2", 1);
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("Sales Qty", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            mGridLayout.addBarChartAnaly(prefs, "FTD,MTD", "5,6", "Packets", 400, 6, true, true);
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("Sales Value", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            mGridLayout.addBarChartAnaly(prefs, "FTD,MTD", "7,8", "Re", 400, 6, true, true);
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("Category", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            // The only horizontal bar chart, and it passes 700 where the other charts pass 400, to
            // fit its eight categories.
            mGridLayout.addHBarChartAnaly(prefs, "BR,Movicool,MR,PSR,DR,TR,TT,BLDC", "9,10,11,12,13,14,15,16", "Category", 700, 2, true, true);
            mGridLayout.addBreakLine(3);
        }
        catch (Exception e)
        {
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }
        return rootView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setUserVisibleHint can be called before the fragment is added, when getFragmentManager
        // returns null; the check below skips the rebuild in that case.
        super.setUserVisibleHint(isVisibleToUser);

        // Re-attach to rebuild the view each time the tab becomes visible
        if (isVisibleToUser &&  getFragmentManager() != null) {

            // Detaching destroys the fragment's view and attaching creates it again through
            // onCreateView; the two transactions run in commit order, so the rebuilt grid reads
            // the preferences as they stand at that moment.
            getFragmentManager().beginTransaction()
                    .detach(this)
                    .commit();
            getFragmentManager().beginTransaction()
                    .attach(this)
                    .commit();
        }
    }
}
