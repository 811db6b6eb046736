package com.lordalix.symphony.hr;

import java.util.Arrays;

/**
 * The shuffling requests of sheet "Sheet" of the shuffling book "Book" that match "Query" (open ones, or the user's),
 * loaded on opening as svViewNewHiring loads the hires, shown with the employee, the outlets, the effective date, the
 * reason and the status; Process sets a request's status as svProcessShuffling does.
 */
public class svViewShuffling extends svViewNewHiring {
	{
		gColumns = Arrays.asList("code", "previousoutlet", "newoutletname", "effectiveddate", "reason", "status");
		gKeyColumn = "uniquecode";
		gKeyFilter = "uniquecode=%s";
		gStatusColumn = "status";
	}
}
