package com.lordalix.symphony.svDealerOrders;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.template.svUpdateTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * VM of the visited dealer: what its visual merchandising holds, stored as the outlet's VM
 * parameters of the month (svMobileServer.saveVMParams). The outlet code box (caption: extra
 * Selector) starts with the visited outlet.
 */
public class svDealerVM extends svUpdateTemplate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("UpdateColumns", updateColumns());
		super.onCreate(savedInstanceState);
		((EditText) findViewById(R.id.txt_outlet_code)).setText(getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE).getString("dooutletcode", ""));
	}

	/** The VM parameters asked for. */
	protected String updateColumns() {
		return "manact,demoact,dummiesact,shelfact,inshopact,sisact,gsbact,fixtureact";
	}

	public void onStockMainClick(View pView) {
		if (pView.getId() != R.id.btn_stock_update)
			return;
		final String lOutlet = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString().trim();
		final List<String> lTags = Arrays.asList(gUpdateColumnValues.split(","));
		final List<String> lValues = new ArrayList<String>();
		for (int i = 0; i < lTags.size(); i++)
			lValues.add(((EditText) findViewById(102 + 3 * i)).getText().toString().trim());
		new Thread(new Runnable() {
			public void run() {
				if (svMobileServer.saveVMParams(svDealerVM.this, mMessenger, lOutlet, lTags, lValues) == 1)
					sendhandlerMessage(1, "Data Updated on server");
			}
		}).start();
	}
}
