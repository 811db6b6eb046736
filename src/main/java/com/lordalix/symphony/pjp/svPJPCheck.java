package com.lordalix.symphony.pjp;

import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.symphony.main.svReportCombo;

/**
 * PJP check: the outlets the journey plan holds for the chosen day. The launcher's query ends with
 * " AND d" (empty for HO); the day's column d<day> is "N" where no visit is planned.
 */
public class svPJPCheck extends svReportCombo {

	private String mPlanQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlanQuery = gQuery.length() == 0 ? "d" : gQuery;
	}

	@Override
	protected void loadStockData() {
		gQuery = mPlanQuery + gCalDay + "<>N";
		super.loadStockData();
	}

	@Override
	protected void customeLoader() {
		gColumnValues = TextUtils.join(",", gHeaderValues);
		showReport();
	}
}
