/*
 * Menu of ten icon slots, seven of them shown. Each visible slot either starts its screen directly
 * or, for the three sale kinds, goes through sale. sale writes the kind to shared preferences and
 * then opens the customer screen. Slots 8 to 10 are hidden and disabled, so their ids reach no
 * branch in onStockMainClick.
 */
package com.lordalix.symphony.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.salesui.svCheckins;
import com.lordalix.symphony.salesui.svCustomerInfo;
import com.lordalix.symphony.salesui.svEnquiry;
import com.lordalix.symphony.salesui.svSOTY;
import com.lordalix.symphony.salesui.svZeroSales;

/**
 * Menu of the sales entry screens. The three sale buttons store the sales type ("ssalestype") that
 * svCustomerInfo and its order screens read, then open svCustomerInfo.
 */
public class svSalesMenu extends svOptionTemplateImage {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first so the layout exists before setButtonText looks up the buttons.
		super.onCreate(savedInstanceState);
		setButtonText(1, "Hero", true, R.drawable.batch_sellout);
		setButtonText(2, "Non Hero", true, R.drawable.salesmarket);
		setButtonText(3, "Accessories", true, R.drawable.checkitems);
		setButtonText(4, "Zero Sales", true, R.drawable.batch_zero_sales);
		setButtonText(5, "Enquiry", true, R.drawable.batch_enquiry);
		setButtonText(6, "Walk In", true, R.drawable.checkin);
		setButtonText(7, "SOTY", true, R.drawable.feedback);
		setButtonText(8, "", false, R.drawable.blank36);
		setButtonText(9, "", false, R.drawable.blank36);
		setButtonText(10, "", false, R.drawable.blank36);
	}

	public void onStockMainClick(View view) {
		int id = view.getId();
		// The stored kinds are fixed strings, not the button labels: the Non Hero button stores
		// "NonHero", without the space.
		if (id == R.id.btn_option_template_1)
			sale("Hero");
		else if (id == R.id.btn_option_template_2)
			sale("NonHero");
		else if (id == R.id.btn_option_template_3)
			sale("Accessories");
		else if (id == R.id.btn_option_template_4)
			startActivity(new Intent(this, svZeroSales.class));
		else if (id == R.id.btn_option_template_5)
			startActivity(new Intent(this, svEnquiry.class));
		else if (id == R.id.btn_option_template_6)
			startActivity(new Intent(this, svCheckins.class));
		else if (id == R.id.btn_option_template_7)
			startActivity(new Intent(this, svSOTY.class));
	}

	private void sale(String pType) {
		// commit writes synchronously, so the kind is already stored when svCustomerInfo starts
		// and reads it.
		getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).edit().putString("ssalestype", pType).commit();
		startActivity(new Intent(this, svCustomerInfo.class));
	}
}
