package com.lordalix.symphony.main;

/**
 * svReportCombo whose subclasses may show a chart: prepareData() fills mHTMLChart from the loaded rows, and a chart
 * that got data is shown instead of the "Columnvalues" table. The employee list is loaded by loadEmpData().
 */
public class svReportsComboDate extends svReportCombo {

	protected svHTMLChart mHTMLChart = new svHTMLChart();

	/** A bar chart page (Google Charts) with a title, axis titles and a height in pixels. */
	public static class svHTMLChart {
		private String mTitle;
		private String mXTitle;
		private String mYTitle;
		private String mData;
		private int mHeight;

		public void setTitle(String pTitle) {
			mTitle = pTitle;
		}

		public void setXTitle(String pTitle) {
			mXTitle = pTitle;
		}

		public void setYTitle(String pTitle) {
			mYTitle = pTitle;
		}

		public void setHeight(int pHeight) {
			mHeight = pHeight;
		}

		/** Rows of arrayToDataTable, labels first, without the opening '[': "[labels],[row],...]". */
		public void setData(String pData) {
			mData = pData;
		}

		String getData() {
			return "<script src=\"https://www.gstatic.com/charts/loader.js\"></script><div id=\"chart\" style=\"height:"
					+ mHeight + "px\"></div><script>google.charts.load('current',{packages:['corechart']});"
					+ "google.charts.setOnLoadCallback(function(){new google.visualization.BarChart(document.getElementById('chart'))"
					+ ".draw(google.visualization.arrayToDataTable([" + mData + "),{title:'" + mTitle + "',hAxis:{title:'"
					+ mXTitle + "'},vAxis:{title:'" + mYTitle + "'}});});</script>";
		}
	}

	@Override
	protected void loadEmplist() {
		loadEmpData();
	}

	/** Loads the employee list into spin_employeelist (see svReportCombo.loadEmplist). */
	protected void loadEmpData() {
		super.loadEmplist();
	}

	/** Fills mHTMLChart from the loaded rows; without it the table is shown. */
	protected void prepareData() {
	}

	@Override
	protected void showReport() {
		prepareData();
		if (mHTMLChart.mData == null)
			super.showReport();
		else
			loadHTML(this, mHTMLChart.getData(), false);
	}
}
