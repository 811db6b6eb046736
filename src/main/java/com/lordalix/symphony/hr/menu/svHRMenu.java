/*
 * Builds an HR menu screen on the shared image-button template and sends each button click to
 * another activity. onCreate sets the section headers and labels sixteen buttons through
 * setButtonText. onStockMainClick switches on the clicked view's id and starts the matching
 * screen. Several branches read "internaltype" and "code" from the "com.lordalix.symphony.app"
 * preferences to block or shape navigation: an internaltype containing ISA blocks shuffling and
 * hiring, TSM users get a different resignation screen, and the status and openings reports scope
 * their query to the user's role.
 */
package com.lordalix.symphony.hr.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.addprocessview.svAddProcessViewMenu;
import com.lordalix.symphony.hr.svAddReference;
import com.lordalix.symphony.hr.svESICDataEntry;
import com.lordalix.symphony.hr.svResetPassword;
import com.lordalix.symphony.hr.svResignation;
import com.lordalix.symphony.hr.svUnlockAccount;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.menus.svGrievanceMenu;
import com.lordalix.symphony.menus.svHiringMenu;
import com.lordalix.symphony.menus.svLeavesMenu;
import com.lordalix.symphony.menus.svOptionTemplateImageMain;
import com.lordalix.symphony.menus.svResignedMenu;
import com.lordalix.symphony.menus.svShufflingMenu;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svDataViewerProfile;
import com.lordalix.symphony.utils.svSharedPref;
import com.lordalix.symphony.utils.svUtils;

public class svHRMenu extends svOptionTemplateImageMain{

	/**
	 * super.onCreate must run first, because this class never sets a content view, so the header
	 * and button views looked up below come from the parent's layout.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		this.getSharedPreferences("com.lordalix.symphony.app", 0);
		((TextView)findViewById(R.id.txtheader1)).setText("Administration");
		((TextView)findViewById(R.id.txtheader2)).setText("Collect");
		((TextView)findViewById(R.id.txtheader3)).setText("Extra");
		((TextView)findViewById(R.id.txtheader4)).setText("");
		findViewById(R.id.viewline4).setVisibility(View.GONE);
		// Button numbers line up with the btn_option_template_N ids handled in onStockMainClick,
		// and buttons 5 and 15 both carry a "Leads" label.
		setButtonText(1, "Shuffling", false, R.drawable.move);
		setButtonText(2, "Resignation", false, R.drawable.resign);
		setButtonText(3, "Hiring", false, R.drawable.hiringcolor);
		setButtonText(4, "Reset\nPassword", true, R.drawable.toolscolor);
		setButtonText(5, "Leads", false, R.drawable.manual);
		setButtonText(6, "Feedback", false, R.drawable.feedbackcolor);
		setButtonText(7, "Documents", true, R.drawable.documents);
		setButtonText(8, "ESIC", true, R.drawable.esiccolor);
		setButtonText(9, "Unlock", true, R.drawable.unlockcolor);
		setButtonText(10, "Profile", true, R.drawable.profilecolor);
		setButtonText(11, "Lead Generation", false, R.drawable.checkin);
		setButtonText(12, "Leave", false, R.drawable.calender);
		setButtonText(13, "Status", false, R.drawable.reportcolor);
		setButtonText(14, "Openings", false, R.drawable.addcolor);
		setButtonText(15, "Leads", false, R.drawable.financecolor);
		setButtonText(16, "Allocate", false, R.drawable.teamwork);

	}   
		

	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	      super.onSaveInstanceState(savedInstanceState);
	}
	/**
	 * Each case builds an Intent from this activity and starts it, and most pass the extra
	 * type=ISA. A case that breaks before startActivity leaves the user on this menu.
	 */
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		switch (v.getId())
		{
			case R.id.btn_option_template_1:
				// ISA users cannot open shuffling
				SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", 0);
				String internaltype="";
				if(pref!=null)
				{
					internaltype=pref.getString("internaltype", "error");
				}
				// A missing preference reads as "error", which does not block. This match ignores
				// case, so "ISA" in any case in internaltype keeps shuffling
				// closed.
				if(!internaltype.toUpperCase().contains("ISA"))
				{
					Intent i = new Intent(svHRMenu.this,svShufflingMenu.class);
					i.putExtra("type", "ISA");
					startActivity(i);
				}
				break;
			// TSM users, compared ignoring case, open the resignation form directly. Everyone else
			// gets svResignedMenu, including a missing preference that reads as "error".
			case R.id.btn_option_template_2:
				SharedPreferences pref1 = getSharedPreferences("com.lordalix.symphony.app", 0);
				String code="",internalTypeRES="";
				if(pref1!=null)
				{
					code=pref1.getString("code", "error");
					internalTypeRES=pref1.getString("internaltype", "error");
					String name=pref1.getString("name", "error");
				}
				if(internalTypeRES.compareToIgnoreCase("TSM")==0)
				{
					Intent i = new Intent(svHRMenu.this,svResignation.class);
					i.putExtra("type", "ISA");
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(svHRMenu.this,svResignedMenu.class);
					i.putExtra("type", "ISA");
					startActivity(i);
				}
				
				break;
			// Same destination and extra as button 15: svAddProcessViewMenu opened on its LEADS
			// target.
			case R.id.btn_option_template_5:
				  Intent i = new Intent(svHRMenu.this, svAddProcessViewMenu.class);
		          i.putExtra("targetAPVMenu", "LEADS");
		          startActivity(i);
				  break;
				
			// Same ISA test as shuffling, done inline on the preferences call instead of through a
			// local variable.
			case R.id.btn_option_template_3:
				// ISA users cannot open hiring
				if(!getSharedPreferences("com.lordalix.symphony.app", 0).getString("internaltype", "error").toUpperCase().contains("ISA"))
				{
					Intent i2 = new Intent(svHRMenu.this,svHiringMenu.class);
					i2.putExtra("type", "ISA");
					startActivity(i2);
				}
				break;
			// Reset password and unlock (button 9) build the same extras. When svSharedPref
			// reports type HO, they add ShowEmployeeCode=true and ShowEmployeeSelect=false. Other
			// types send only type and ShowMyInEmpList.
			case R.id.btn_option_template_4:
				Intent i3 = new Intent(svHRMenu.this,svResetPassword.class);
				i3.putExtra("type", "ISA");
				i3.putExtra("ShowMyInEmpList", true);
				svSharedPref pref3= new svSharedPref(this);
				if(pref3.getType().compareToIgnoreCase("HO")==0)
				{
					i3.putExtra("ShowEmployeeCode", true);
					i3.putExtra("ShowEmployeeSelect", false);
				}
				startActivity(i3);
				break;
			case R.id.btn_option_template_6:
				Intent i4 = new Intent(svHRMenu.this,svGrievanceMenu.class);
				i4.putExtra("type", "ISA");
				startActivity(i4);
				break;	
		case R.id.btn_option_template_7:
			startActivity(new Intent(svHRMenu.this,svDocumentMenu.class));
			break;	
		case R.id.btn_option_template_8:
			Intent i5 = new Intent(svHRMenu.this,svESICDataEntry.class);
			i5.putExtra("type", "ISA");
			startActivity(i5);
			break;	
		case R.id.btn_option_template_9:
			Intent i6 = new Intent(svHRMenu.this,svUnlockAccount.class);
			i6.putExtra("type", "ISA");
			i6.putExtra("ShowMyInEmpList", true);
			svSharedPref pref6= new svSharedPref(this);
			if(pref6.getType().compareToIgnoreCase("HO")==0)
			{
				i6.putExtra("ShowEmployeeCode", true);
				i6.putExtra("ShowEmployeeSelect", false);
			}
			startActivity(i6);
			break;	
		case R.id.btn_option_template_10:
			// Opens the profile viewer on the employeedatabase book and data sheet, using "Emp ID
			// " as the selector.
			Intent i7 = new Intent(svHRMenu.this,svDataViewerProfile.class);
			i7.putExtra("Book", "employeedatabase");
			i7.putExtra("Sheet", "data");
			i7.putExtra("Query", "uin="+"");
			i7.putExtra("Selector", "Emp ID  ");
			startActivity(i7);
			break;	
		case R.id.btn_option_template_11:
			startActivity(new Intent(svHRMenu.this,svAddReference.class));
			break;	
		case R.id.btn_option_template_12:
			Intent i8 = new Intent(svHRMenu.this,svLeavesMenu.class);
			i8.putExtra("type", "ISA");
			startActivity(i8);
			break;	
		// Status report of requirements, filtered by role. For example, internaltype "TSM" with
		// code "T01" gives the query "tsm=T01", "KAM" with the same code gives "kamuin=T01", and
		// HO or Coordinator give an empty query covering all rows.
		case R.id.btn_option_template_13:
			SharedPreferences pref13 = getSharedPreferences("com.lordalix.symphony.app", 0);
			String code13="",internalTypereport="";
			if(pref13!=null)
			{
				code13=pref13.getString("code", "error");
				internalTypereport=pref13.getString("internaltype", "error");
				String name=pref13.getString("name", "error");
			}
			Intent i13 = new Intent(svHRMenu.this,svReportCombo.class);
			// Both report buttons point at the same book, taken from the requirement URL by
			// extractID with "1", and at sheet "2".
			i13.putExtra("Book", svUtils.extractID(svServerPaths.APP_REQUIREMENTURL,"1"));
			i13.putExtra("Sheet", "2");
			String query="";
				if(internalTypereport.compareToIgnoreCase("TSM")==0)
				{
					query="tsm="+code13;
				}
				else	if(internalTypereport.compareToIgnoreCase("KAM")==0)
				{
					query="kamuin="+code13;
				}
				else	if(internalTypereport.compareToIgnoreCase("HO")==0||internalTypereport.compareToIgnoreCase("Coordinator")==0)
				{
					query="";
				}
				else
				{
					// Any other role, including the "error" default for a missing preference,
					// leaves the switch here, so no report opens.
					break;
				}
				
			i13.putExtra("Query", query);
			i13.putExtra("Title", "Status");
			i13.putExtra("Level", 2);
			// These flags open the report read-only with fixed layout and no selector, calendar,
			// profile or extra button, while keeping the get-data control.
			i13.putExtra("USEFastServer",true);
			i13.putExtra("OnlyViewNoActions",true);
			
			i13.putExtra("Columnvalues","Dealer Code,Dealer Name,City,State,Region,Requirement,Opening,Closed,,KAM");
			i13.putExtra("Selector", "");
			i13.putExtra("Fixed", true);
			i13.putExtra("ShowButton", false);
			i13.putExtra("NoSelector", true);
			i13.putExtra("HideCalender", true);
			i13.putExtra("HideProfile", true);
			i13.putExtra("HideGetData", false);
			startActivity(i13);
			break;	
		// Openings differs from Status only in its query, which adds "openings<>0" so only rows
		// with a nonzero openings count remain. For example, TSM code T01 gives "tsm=T01 AND
		// openings<>0", and HO or Coordinator give just "openings<>0".
		case R.id.btn_option_template_14:
			SharedPreferences pref14 = getSharedPreferences("com.lordalix.symphony.app", 0);
			String code14="",internalTypereportr="";
			if(pref14!=null)
			{
				code14=pref14.getString("code", "error");
				internalTypereportr=pref14.getString("internaltype", "error");
				String name=pref14.getString("name", "error");
			}
			Intent i14 = new Intent(svHRMenu.this,svReportCombo.class);
			i14.putExtra("Book", svUtils.extractID(svServerPaths.APP_REQUIREMENTURL,"1"));
			i14.putExtra("Sheet", "2");
			String query1="";
				if(internalTypereportr.compareToIgnoreCase("TSM")==0)
				{
					query1="tsm="+code14+" AND openings<>0";
				}
				else	if(internalTypereportr.compareToIgnoreCase("KAM")==0)
				{
					query1="kamuin="+code14+" AND openings<>0";
				}
				else	if(internalTypereportr.compareToIgnoreCase("HO")==0||internalTypereportr.compareToIgnoreCase("Coordinator")==0)
				{
					query1="openings<>0";
				}
				else
				{
					// Unknown roles exit without opening the report, as in the Status case.
					break;
				}
				
			i14.putExtra("Query", query1);
			i14.putExtra("Title", "Status");
			i14.putExtra("Level", 2);
			i14.putExtra("USEFastServer",true);
			i14.putExtra("OnlyViewNoActions",true);
			
			i14.putExtra("Columnvalues","Dealer Code,Dealer Name,City,State,Region,Requirement,Opening,Closed,,KAM");
			i14.putExtra("Selector", "");
			i14.putExtra("Fixed", true);
			i14.putExtra("ShowButton", false);
			i14.putExtra("NoSelector", true);
			i14.putExtra("HideCalender", true);
			i14.putExtra("HideProfile", true);
			i14.putExtra("HideGetData", false);
			startActivity(i14);
			break;	
		case R.id.btn_option_template_15:
			  Intent i15 = new Intent(svHRMenu.this, svAddProcessViewMenu.class);
	          i15.putExtra("targetAPVMenu", "LEADS");
	          startActivity(i15);
			  break;
		default:
			break;
		}
	}
	
}
