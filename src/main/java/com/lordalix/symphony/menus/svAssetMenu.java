/*
 * Builds a nine-slot image menu on top of svOptionTemplateImage and routes taps by the tapped
 * view's id. onCreate labels the slots, and onStockMainClick starts an activity for slots 1 and 5
 * only, so taps on other slots match no case and do nothing.
 */
package com.lordalix.symphony.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.hr.svAddReference;
import com.lordalix.symphony.template.svPhotograph;

public class svAssetMenu extends svOptionTemplateImage {


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Each call passes the slot number, a label, a flag and a drawable; slots 3, 6 and 9 get
		// an empty label with the flag false.
		setButtonText(1,"Reference",true,R.drawable.reference);
		setButtonText(2,"Documents",true,R.drawable.refresh);
		setButtonText(3,"",false,R.drawable.attendancereport);
		setButtonText(4,"Leave Report",true,R.drawable.calender);
		setButtonText(5,"Resigned",true,R.drawable.resignation);
		setButtonText(6,"",false,R.drawable.one);
		setButtonText(7,"ID Card",true,R.drawable.idcard);
		setButtonText(8,"Reports",true,R.drawable.analysis);
		setButtonText(9,"",false,R.drawable.analysis);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	public void onStockMainClick(View v)
	{
		int Menuid;
		super.onAttachedToWindow();
		Menuid=v.getId();

		switch (Menuid)
		{
		case R.id.btn_option_template_1:
			Intent mainIntent = new Intent(svAssetMenu.this,svAddReference.class);
			svAssetMenu.this.startActivity(mainIntent);


			break;



		// Slot 5, labelled "Resigned", opens svPhotograph.
		case R.id.btn_option_template_5:

			mainIntent = new Intent(svAssetMenu.this,svPhotograph.class);
			svAssetMenu.this.startActivity(mainIntent);

			break;


		}
	}



}
