package com.lordalix.symphony.sales.reports;

/** Sales summary by reporting line: as svSalesReportGeographical, on the book and levels its launcher passes. */
public class svSalesReportHeirarchy extends svSalesReportGeographical {
}
