package com.lordalix.symphony.svDialog;

import java.util.List;

/** What a selection dialog reports back. */
public interface svDialogInterface {
	void onOKPressed(List<String> selecteditems);

	void onCancelPressed(String message);
}
