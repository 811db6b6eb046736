package com.lordalix.symphony.main;

import android.os.Bundle;

import com.lordalix.symphony.R;

/**
 * svDataViewerCustom whose selector is the combo spin_colors (filled by the subclass) and whose rows are shown in
 * webViewData; the subclass's loadStockData() reads them.
 */
public class svDataViewerCombo extends svDataViewerCustom {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_data_viewer_combo);
	}
}
