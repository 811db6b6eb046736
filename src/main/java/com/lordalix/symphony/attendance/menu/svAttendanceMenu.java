/*
 * Shows an attendance menu of labelled image buttons and routes each button click to another
 * screen. onCreate sets three column headers and thirteen button labels. onStockMainClick then
 * picks a screen by the clicked view id. State is shared with the next screen through the
 * "com.lordalix.symphony.app" preferences: this menu reads type, code and command, and commits
 * MarkType and CurrentMode before it starts the mark and process screens. Mark In is checked
 * against document locks and a morning cut-off, and Mark Out is blocked until 13:00.
 */
package com.lordalix.symphony.attendance.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.attendance.geotagged.svAttendanceOptions;
import com.lordalix.symphony.attendance.geotagged.svAttendanceAlbumProcess;
import com.lordalix.symphony.attendance.svAttendanceView;
import com.lordalix.symphony.attendance.svMarkSingle;
import com.lordalix.symphony.attendance.svMyTeam;
import com.lordalix.symphony.hr.addprocessview.svAddProcessViewMenu;
import com.lordalix.symphony.hr.documents.svAaDharCard;
import com.lordalix.symphony.hr.documents.svBankDetails;
import com.lordalix.symphony.hr.documents.svIDCard;
import com.lordalix.symphony.hr.documents.svOtherDocuments;
import com.lordalix.symphony.hr.documents.svPanCard;
import com.lordalix.symphony.menus.svOptionTemplateImageMain;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

/**
 * Menu activity built on the image-option template; it supplies the header texts, button labels
 * and click routing.
 */
public class svAttendanceMenu extends svOptionTemplateImageMain {

    /**
     * Holds this activity once onCreate has run. It is the context for the dialogs and for the My
     * Team server path, and it stays null until onCreate assigns it.
     */
    svAttendanceMenu gAttmenuInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any button can be clicked, so the click handler always finds it filled.
        gAttmenuInstance=this;

        // Three header columns group the buttons as Mark, View and Process; the fourth header is
        // blanked and its divider hidden because this menu uses only three.
        TextView txtheader=(TextView)this.findViewById(R.id.txtheader1);txtheader.setText("Mark");
        txtheader=(TextView)this.findViewById(R.id.txtheader2);txtheader.setText("View");
        txtheader=(TextView)this.findViewById(R.id.txtheader3);txtheader.setText("Process");

        txtheader=(TextView)this.findViewById(R.id.txtheader4);txtheader.setText("");
        View v=(View)this.findViewById(R.id.viewline5);v.setVisibility(View.INVISIBLE);

        SharedPreferences resultSP=this.getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);
        String type="error";if(resultSP!=null) type=resultSP.getString("type", "error");



        // Indexes 1 to 13 correspond to btn_option_template_1 to 13 in onStockMainClick; the
        // labels here match the case comments there, for example index 7 "Monthly" and case 7
        // Monthly Attendance.
        setButtonText(1, "Mark In",true,R.drawable.checkin);
        setButtonText(2, "Mark Out",true,R.drawable.checkout);
        setButtonText(3, "Mark Single",true,R.drawable.marksingle);
        setButtonText(4, "Regularize",true,R.drawable.addcolor);

        setButtonText(5, "View In",true,R.drawable.viewin);
        setButtonText(6, "View Out",true,R.drawable.viewout);
        setButtonText(7, "Monthly",true,R.drawable.appointments);
        setButtonText(8, "Album",false,R.drawable.albumcolor);

        setButtonText(9, "Process In",true,R.drawable.checkitems);
        setButtonText(10, "Process Out",true,R.drawable.pjpcheck);
        // Indexes 11 and 12 get empty labels and have no case in onStockMainClick, so a click on
        // them starts no screen.
        setButtonText(11, "",false,R.drawable.incentive);
        setButtonText(12, "",false,R.drawable.incentive);

        // Index 13 sits outside the three column groups and is handled by the My Team case.
        setButtonText(13, "My Team",false,R.drawable.teamwork);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only delegates and adds no state; after recreation onCreate runs again and resets the
        // instance field.
        super.onSaveInstanceState(outState);
    }



    /**
     * Click handler for the template buttons. It first gathers the date, the stored code, type and
     * command and a preferences editor, then switches on the view id. Each case either starts one
     * screen or returns early after a dialog, a lock redirect or a silent stop.
     */
    public void onStockMainClick(View v) {

        super.onAttachedToWindow();

        int viewid = v.getId();

        Intent intent;


        String type,command,code;

        // The date parts feed only the Book and Sheet values built below.
        int day = svUtilities.getDay();
        String month=svUtilities.getMonth();
        int year=svUtilities.getYear();

        SharedPreferences resultSP=this.getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);
        // The editor is committed by Mark In, Mark Out, Process In, Process Out and Album. Other
        // buttons leave preferences unchanged.
        SharedPreferences.Editor prefEditor = resultSP.edit();

        // Book is getAttendanceBookName(day) followed by the month text, "_" and the year. Sheet
        // is the day number as text; on day 5 it is "5". Only the Album extras carry them (unread).
        String Book=svUtils.getAttendanceBookName(day)+month+"_"+year;
        String Sheet=day+"";

        code=null;
        if(resultSP!=null)
        {
            // code is the sssid filter for My Team (the Album extras carry it unread). If it is
            // missing it reads as "error", so the query matches that literal text.
            code=resultSP.getString("code", "error");
            String ot=resultSP.getString("outlettype", "na");
        }
        type=resultSP.getString("type", "error");


        resultSP=this.getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);

        // A missing command reads as "error", which matches none of the LOCK values, so Mark In
        // goes on to its time check.
        command=null;if(resultSP!=null) {command=resultSP.getString( "command", "error");String lastupdatelogin = resultSP.getString("lastupdatelogin", "0");}

        switch(viewid) {

            case R.id.btn_option_template_1://---------------------------------Mark In

                resultSP=this.getSharedPreferences("com.lordalix.symphony.app",MODE_PRIVATE);
                // Mark In reads the command again just before the lock checks, so the checks use
                // the value stored at that moment.
                command=null;if(resultSP!=null) {command=resultSP.getString( "command", "error");String lastupdatelogin = resultSP.getString("lastupdatelogin", "0");}

                // Pending document uploads lock attendance until they are done
                if (command.compareToIgnoreCase("LOCKPAN") == 0) {
                    // Only the PAN lock posts a message before redirecting; the other locks switch
                    // screens without one.
                    sendhandlerMessage(9999,"Upload your PAN Card copy");
                    Intent panIntent = new Intent(svAttendanceMenu.this, svPanCard.class);
                    startActivity(panIntent);
                    finish();
                    return;
                }


                if (command.compareToIgnoreCase("LOCKBANK") == 0) {
                    Intent panIntent = new Intent(svAttendanceMenu.this, svBankDetails.class);
                    startActivity(panIntent);
                    finish();
                    return;
                }


                // A stock lock stops Mark In with no message and no new screen.
                if (command.compareToIgnoreCase("LOCKSTOCK") == 0) {
                    return;
                }

                if (command.compareToIgnoreCase("LOCKOTHERS") == 0) {
                    Intent othersIntent = new Intent(svAttendanceMenu.this, svOtherDocuments.class);
                    startActivity(othersIntent);
                    finish();
                    return;
                }

                if (command.compareToIgnoreCase("LOCKAADHAR") == 0) {
                    Intent citizentIntent = new Intent(svAttendanceMenu.this, svAaDharCard.class);
                    startActivity(citizentIntent);
                    finish();
                    return;
                }

                // The ID card screen is set up through extras: title, selector text, button label
                // and column number "0".
                if (command.compareToIgnoreCase("LOCKIDCARD") == 0) {
                    Intent panIntent = new Intent(svAttendanceMenu.this, svIDCard.class);
                    panIntent.putExtra("Title", "ID Photo");
                    panIntent.putExtra("Selector", "Emp ID ");
                    panIntent.putExtra("ButtonName", "Select ID Photo");
                    panIntent.putExtra("ColumnNumber","0");

                    startActivity(panIntent);
                    finish();
                    return;
                }



                // Promoters are blocked when the 24-hour value is above 11. At 11:59 the hour is
                // 11 and Mark In goes ahead; at 12:05 it is 12 and the dialog shows. A missing
                // type reads as "error" and takes the later cut-off.
                if (type.compareToIgnoreCase("Promoter") == 0) {
                    int hour24 = svUtilities.getHour24();
                    if(hour24>11) {
                        svUtils.dialogBox(gAttmenuInstance, "Mark In Time till 12pm.", 2);
                        return;}
                }
                else
                {
                    int hour24 = svUtilities.getHour24();
                    // Other users are blocked when the hour is above 12, so 12:59 is still allowed
                    // and 13:00 shows the dialog, which matches "1pm".
                    if(hour24>12) {
                        svUtils.dialogBox(gAttmenuInstance, "Mark In Time till 1pm.", 2);
                        return;
                    }
                }


                intent = new Intent(svAttendanceMenu.this, svAttendanceOptions.class);

                intent = new Intent(svAttendanceMenu.this, svAttendanceOptions.class);
                // Mark In and Mark Out pass MarkType through shared preferences, not as an extra.
                // commit() writes synchronously, so the value is stored before the next screen
                // starts. Process In and Out store MarkType the same way, with CurrentMode.
                prefEditor.putString("MarkType","MarkIn");
                prefEditor.commit();



                startActivity(intent);
                break;

            case R.id.btn_option_template_2://---------------------------------Mark Out
                // Mark Out has no lock checks. It is blocked when the hour is below 13, so 12:59
                // (hour 12) is refused and 13:00 is accepted.
                int hour24 = svUtilities.getHour24();
                if(hour24<13) {
                    svUtils.dialogBox(gAttmenuInstance, "Mark Out Locked until 1pm.", 2);
                    return;}

                intent = new Intent(svAttendanceMenu.this, svAttendanceOptions.class);
                prefEditor.putString("MarkType","MarkOut");
                prefEditor.commit();
                startActivity(intent);
                break;

            case R.id.btn_option_template_10://---------------------------------Process Out
                // Process Out has no time or lock check. It commits both MarkType and CurrentMode
                // as MarkOut, so the album screen opens in that mode.
                intent = new Intent(svAttendanceMenu.this, svAttendanceAlbumProcess.class);
                prefEditor.putString("MarkType","MarkOut");prefEditor.putString("CurrentMode","MarkOut");prefEditor.commit();
                startActivity(intent);
                break;

            case R.id.btn_option_template_9://---------------------------------Process In
                // Process In mirrors Process Out with MarkIn in both keys.
                intent = new Intent(svAttendanceMenu.this, svAttendanceAlbumProcess.class);
                prefEditor.putString("MarkType","MarkIn");prefEditor.putString("CurrentMode","MarkIn");prefEditor.commit();
                startActivity(intent);
                break;


            case R.id.btn_option_template_3://---------------------------------Mark Single
                // Mark Single starts its screen with no extras and writes no preferences.
                intent = new Intent(svAttendanceMenu.this, svMarkSingle.class);
                startActivity(intent);
                break;

            case R.id.btn_option_template_4://---------------------------------Regularize
                // Regularize reuses the generic add/process/view menu; the targetAPVMenu extra
                // "REGULARIZE" selects which menu it shows.
                intent = new Intent(svAttendanceMenu.this, svAddProcessViewMenu.class);
                intent.putExtra("targetAPVMenu", "REGULARIZE");
                startActivity(intent);
                break;

            case R.id.btn_option_template_5://---------------------------------View In
                // View In passes empty Book, Sheet and Query together with a column list and
                // display flags. When the same key is put more than once, the later put replaces
                // the earlier value, so ShowEmpList and HideEmpList each arrive as true.
                intent = new Intent(svAttendanceMenu.this, svAttendanceView.class);
                intent.putExtra("Book","");
                intent.putExtra("Sheet","");
                intent.putExtra("Query","");
                intent.putExtra("Columnvalues","Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                intent.putExtra("Selector","Date");
                intent.putExtra("OnlyQuery",true);
                intent.putExtra("ShowDay",true);
                intent.putExtra("NoSelector",true);
                intent.putExtra("ShowEmpList",true);
                intent.putExtra("ShowMyInEmpList",true);
                intent.putExtra("FirstSelector",false);
                intent.putExtra("SecondSelector",false);
                intent.putExtra("USECSSStyle",true);
                intent.putExtra("ShowEmpList",true);
                intent.putExtra("HideEmpList",true);
                intent.putExtra("HideEmpList",true);
                intent.putExtra("CustomLoader",true);
                intent.putExtra("ShowClearCache",false);
                intent.putExtra("ShowEmpList",true);
                intent.putExtra("Title","In");

                intent.putExtra("ShowMyInEmpList",true);
                // Unlike Mark In and Mark Out, the view screens receive MarkType as an intent
                // extra, not through preferences.
                intent.putExtra("MarkType", "MarkIn");

                startActivity(intent);
                break;

            case R.id.btn_option_template_6://---------------------------------View Out
                // View Out uses the same column list as View In. SecondSelector is put as true and
                // later as false; the later put replaces the earlier one, so the screen receives
                // false.
                intent = new Intent(svAttendanceMenu.this, svAttendanceView.class);
                intent.putExtra("Book","");
                intent.putExtra("Sheet","");
                intent.putExtra("Query","");
                intent.putExtra("Columnvalues","Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                intent.putExtra("Selector","Date");
                intent.putExtra("OnlyQuery",true);
                intent.putExtra("NoSelector",true);

                intent.putExtra("SecondSelector",true);
                intent.putExtra("CustomLoader",true);
                intent.putExtra("SecondSelectorText","Emp ");
                intent.putExtra("ShowEmpList",true);
                intent.putExtra("ShowDay",true);
                intent.putExtra("ShowMyInEmpList",true);
                intent.putExtra("NoSelector",true);
                intent.putExtra("FirstSelector",false);
                intent.putExtra("SecondSelector",false);
                intent.putExtra("Title","Out");
                intent.putExtra("MarkType", "MarkOut");


                startActivity(intent);
                break;


            case R.id.btn_option_template_7://---------------------------------Monthly Attendance
                // The monthly menu class is in this package, so it needs no import.
                intent = new Intent(svAttendanceMenu.this, svAttendanceMonthlyMenu.class);
                startActivity(intent);
                break;


            case R.id.btn_option_template_8://---------------------------------Album
                intent = new Intent(svAttendanceMenu.this, svAttendanceAlbumProcess.class);
                // Album commits only CurrentMode. MarkType keeps whatever value the last mark or
                // process button stored.
                prefEditor.putString("CurrentMode","Album");prefEditor.commit();
                intent.putExtra("Book",Book);
                intent.putExtra("Sheet",Sheet);
                intent.putExtra("OnlyQuery",true);
                intent.putExtra("SecondSelector",false);
                intent.putExtra("CustomLoader",true);
                intent.putExtra("Columnvalues","");
                intent.putExtra("Selector","");
                intent.putExtra("Fixed",true);
                intent.putExtra("ShowButton",false);
                intent.putExtra("NoSelector",true);
                // The album screen reads CurrentMode=Album and shows every entry of the stored code,
                // which gives the "My Attendance" view; these extras are not read by it.
                intent.putExtra("Query","sssid="+code);
                intent.putExtra("Title","My Attendance");
                intent.putExtra("Fixed",true);
                startActivity(intent);

                break;

            case R.id.btn_option_template_13://---------------------------------My Team
                // My Team writes no preferences. Its Book is the parallel login URL from
                // svServerPaths, built with this activity as context; Sheet is "ASM" and Level is
                // 1.
                intent = new Intent(svAttendanceMenu.this, svMyTeam.class);
                intent.putExtra("Book", svServerPaths.getParallelLoginURL(gAttmenuInstance));
                intent.putExtra("Sheet","ASM");
                intent.putExtra("Query","sssid="+code);
                intent.putExtra("Level",1);
                intent.putExtra("CustomLoader",true);
                intent.putExtra("Columnvalues","");
                intent.putExtra("Selector","");
                intent.putExtra("Fixed",true);
                intent.putExtra("ShowButton",false);
                // These flags set up the team screen for viewing and searching only, with the
                // calendar, profile and get-data controls hidden.
                intent.putExtra("OnlyViewNoActions",true);
                intent.putExtra("NoSelector",true);
                intent.putExtra("ShowSearch",true);
                intent.putExtra("HideCalender",true);
                intent.putExtra("HideProfile",true);
                intent.putExtra("HideGetData",true);
                intent.putExtra("Title","My Team");
                startActivity(intent);
                break;

        }

    }

}
