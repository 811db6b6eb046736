/*
 * A menu screen of nine labelled image buttons, where a click is routed by the view's id to start
 * another activity with intent extras. The Classroom button opens a report screen whose query is
 * narrowed by the user's role and name, both read from shared preferences. Online, Attendance,
 * Evaluation and Quiz open their own screens. Video, Feedback, Message and Scores have no case in
 * the switch, so clicking them does nothing.
 */
package com.lordalix.symphony.trainings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.menus.svOptionTemplateImage;
import com.lordalix.symphony.svActivity.svQuestionAnswer;
import com.lordalix.symphony.utilities.svUtilities;

public class svTrainingScoresMenu extends svOptionTemplateImage {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setButtonText(1, "Classroom",true,R.drawable.view2);	
		setButtonText(2, "Online ",true,R.drawable.camera);	
		setButtonText(3, "Video",false,R.drawable.album);	
		setButtonText(4, "Attendance",false,R.drawable.present);	
		setButtonText(5, "Evaluation",false,R.drawable.profile);
		setButtonText(6, "Feedback",false,R.drawable.feedback);	
		setButtonText(7, "Message",false,R.drawable.message);	
		setButtonText(8, "Quiz",false,R.drawable.question);	
		setButtonText(9, "Scores",false,R.drawable.one);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id=v.getId();
		String type,name;
		
		// Mode 0 is MODE_PRIVATE. Each missing key comes back as the string "error" rather than
		// null.
		SharedPreferences appPreferences = this.getSharedPreferences("com.lordalix.symphony.app", 0);
		svUtilities.getDay();
		svUtilities.getMonth();
		svUtilities.getYear();
		if(appPreferences!=null){
			appPreferences.getString("code", "error");
			type=appPreferences.getString("type", "error");
			name=appPreferences.getString("name", "error");
		}
		else{
			type=null;name=null;
		}
		
		// Only buttons 1, 2, 4, 5 and 8 have cases. Any other id falls through the switch without
		// starting anything.
		switch(id){
		case R.id.btn_option_template_1:
			Intent intent1 = new Intent(this, svReportCombo.class);
			intent1.putExtra("Book","training_classroom_scores_2015");
			intent1.putExtra("Sheet","data");
			String strquerykey="",strqueryvalue="";
			// HO sees all rows, RSM and TL only their own
			if (type.compareToIgnoreCase("HO") == 0) {
				intent1.putExtra("Query", "");
			}
			else if (type.compareToIgnoreCase("RSM") == 0) {
				// The column key is lowercased and the name is wrapped in double quotes. For
				// example, a name value of North gives rsm="North".
				strquerykey="RSM".toLowerCase();strqueryvalue=name;strquerykey += "=\"" + strqueryvalue + "\"";
				intent1.putExtra("Query", strquerykey);
			}else{
				strquerykey="TL".toLowerCase();strqueryvalue=name;strquerykey += "=\"" + strqueryvalue + "\"";
				intent1.putExtra("Query", strquerykey);
			}
			// All report columns are passed as one comma-separated string.
			intent1.putExtra("Columnvalues", "UIN,svUtils.SSSTYPENAME,svUtils.APMTYPENAME,Jan,Feb,Mar,Apr,May,Jun,Jul,Aug,Sep,Oct,Nov,Dec,Zero Count Class,MDTime"
					);
			intent1.putExtra("Selector", "");
			intent1.putExtra("NoSelector", true);
			intent1.putExtra("Title", "TL Detail Report");
			startActivity(intent1);
			break;		
		case R.id.btn_option_template_2:
			Intent intent2 = new Intent(this, svTrainingOptions.class);
			startActivity(intent2);
			break;		
		case R.id.btn_option_template_4:
			// Attendance and Evaluation get identical extras apart from Title, including
			// UpdateColumns "manact,manout" and the "Training ID " selector.
			Intent intent4 = new Intent(this, svTraningAttendance.class);
			intent4.putExtra("Title", "Training");
			intent4.putExtra("Fixed", true);
			intent4.putExtra("Columnvalues", "");
			intent4.putExtra("UpdateColumns", "manact,manout");
			intent4.putExtra("Selector", "Training ID ");
			startActivity(intent4);
			break;		
		case R.id.btn_option_template_5:
			Intent intent5 = new Intent(this, svTraningEvaluation.class);
			intent5.putExtra("Title", "Training Evaluation");
			intent5.putExtra("Fixed", true);
			intent5.putExtra("Columnvalues", "");
			intent5.putExtra("UpdateColumns", "manact,manout");
			intent5.putExtra("Selector", "Training ID ");
			startActivity(intent5);
			break;		
		case R.id.btn_option_template_8:
			Intent intent8 = new Intent(this, svQuestionAnswer.class);
			intent8.putExtra("BookName","trainingquiz");
			intent8.putExtra("SheetName","TrainingEvaluation");
			startActivity(intent8);
			break;	
			}
	}
}
