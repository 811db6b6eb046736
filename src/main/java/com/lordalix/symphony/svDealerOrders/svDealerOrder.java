package com.lordalix.symphony.svDealerOrders;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;

/**
 * An order from the dealer being visited: one row in book "dealerorders", sheet "data", with the
 * outlet, its distributor and the user; sent as svCaptureScheme sends a scheme.
 */
public class svDealerOrder extends svCaptureScheme {
	{
		gHeader = "Order from ";
		gBook = "dealerorders";
	}

	@Override
	protected void addFields() {
		gDataMapping.add(new svFieldMapper(addInputRow("ComboR", "Brand", R.array.allbrands, "Brand", svActionBarMenuActivity.svFieldType.COMBOFORCE), "brand", "Combo"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Model", svActionBarMenuActivity.svFieldType.NONEMPTY), "model", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditNH", "Quantity", svActionBarMenuActivity.svFieldType.NONEMPTY), "quantity", "Edit"));
		gDataMapping.add(new svFieldMapper(addInputRow("EditH", "Remarks", svActionBarMenuActivity.svFieldType.ANY), "remarks", "Edit"));
	}
}
