package com.lordalix.symphony.svDealerOrders;

/** POSM of the visited outlet (TL, FFH and VM users): the POS material found there, stored as in svDealerVM. */
public class svPOSMVM extends svDealerVM {

	@Override
	protected String updateColumns() {
		return "dummiesoutlet,shelfoutlet,inshopoutlet,sisoutlet,gsboutlet,fixtureoutlet";
	}
}
