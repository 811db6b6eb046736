/*
 * Main menu tab: inflates the option template layout, names its six section headers and fills all
 * 24 template buttons, four per group, each with a label and an icon. No click handling is set up
 * here; the fragment only prepares the visible grid of options.
 */
package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalix.symphony.R;

public class svMainTabbedFragmentMenu extends svFragmentTemplate
{
    /**
     * Container context saved in onCreateView; in this class it is used only to open the shared
     * preferences.
     */
    Context thisContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        thisContext =container.getContext();
        View rootView= inflater.inflate(R.layout.sv_layout_option_maintemplate, container, false);
        // Stored before setButtonText runs, since the base class looks buttons up inside gView.
        gView=rootView;

        thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).getString("funding","error");

        TextView txtView=(TextView)rootView.findViewById(R.id.txtheader1);
        txtView.setText("Attendance");

        // Header text follows the id, not the order of the statements, so txtheader3 gets Claims
        // and txtheader2 gets Finance even though they are written out of order.
        txtView=(TextView)rootView.findViewById(R.id.txtheader3);
        txtView.setText("Claims");

        txtView=(TextView)rootView.findViewById(R.id.txtheader2);
        txtView.setText("Finance");

        txtView=(TextView)rootView.findViewById(R.id.txtheader4);
        txtView.setText("HR");

        txtView=(TextView)rootView.findViewById(R.id.txtheader5);
        txtView.setText("Upload");

        txtView=(TextView)rootView.findViewById(R.id.txtheader6);
        txtView.setText("Download");
        // Makes the separator under the sixth header visible; the other separators keep whatever
        // visibility the layout gives them.
        rootView.findViewById(R.id.viewline6).setVisibility(View.VISIBLE);

        // Slots 1–24 map to btn_option_template_1 through _24; every call here passes true, so all
        // 24 buttons are shown and enabled.
        setButtonText(1,"Mark In",true,R.drawable.batch_markin);
        setButtonText(2,"Mark Out",true,R.drawable.batch_markout);
        setButtonText(3,"Regularize",true,R.drawable.batch_regularize);
        setButtonText(4,"View",true,R.drawable.batch_regularize);

        setButtonText(5,"Salary Slip",true,R.drawable.batch_salary);
        setButtonText(6,"Bank Details",true,R.drawable.batch_bank_details);
        setButtonText(7,"Incentive",true,R.drawable.batch_incentive);
        setButtonText(8,"Survey",true,R.drawable.batch_survey);


        setButtonText(9,"Add Claim",true,R.drawable.batch_local);
        setButtonText(10,"View",true,R.drawable.batch_view);
        // The newline splits the label over two lines on the button.
        setButtonText(11,"Request\nApproval",true,R.drawable.batch_outstation);
        setButtonText(12,"View\nApproval",true,R.drawable.batch_mobile);


        setButtonText(13,"Leave",true,R.drawable.batch_leave);
        setButtonText(14,"View\nLeave",true,R.drawable.batch_leave_view);
        setButtonText(15,"View\nDocuments",true,R.drawable.batch_view_documents);
        setButtonText(16,"View\nPolicies",true,R.drawable.batch_view_policy);


        setButtonText(17,"ID Card Photo",true,R.drawable.batch_idcard);
        setButtonText(18,"PAN Card",true,R.drawable.batch_pancard);
        setButtonText(19,"Aadhar",true,R.drawable.batch_otheru);
        setButtonText(20,"Others",true,R.drawable.batch_other);


        setButtonText(21,"Offer",true,R.drawable.batch_offer);
        setButtonText(22,"Appointment",true,R.drawable.batch_appointmnet);
        setButtonText(23,"ESIC",true,R.drawable.batch_esic);
        // Slot 24 reuses the batch_otheru icon that also marks slot 19, just as slot 4 shares
        // batch_regularize with slot 3.
        setButtonText(24,"Others",true,R.drawable.batch_otheru);

        return rootView;
    }

}
