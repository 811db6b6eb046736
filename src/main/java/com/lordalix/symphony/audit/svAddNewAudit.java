package com.lordalix.symphony.audit;

import android.os.Bundle;

import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svSurveyTemplate;

/** Audit of the sub dealer chosen before the GPS capture: the audit questions of the dealer audit book, the answers stored beside them. */
public class svAddNewAudit extends svSurveyTemplate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("BookName", svServerPaths.APP_AUDIT_DEALERENTRY_URL);
		getIntent().putExtra("Mode", "INSERT");
		super.onCreate(savedInstanceState);
	}
}
