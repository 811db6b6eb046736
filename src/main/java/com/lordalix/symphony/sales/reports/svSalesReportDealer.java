package com.lordalix.symphony.sales.reports;

/** Sales summary by dealer: as svSalesReportGeographical, on the book and levels its launcher passes. */
public class svSalesReportDealer extends svSalesReportGeographical {
}
