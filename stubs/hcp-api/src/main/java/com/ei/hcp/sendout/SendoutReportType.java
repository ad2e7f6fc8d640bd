// Stand-in for the maker's shared API library (cannot be had): the sendout results reports.
package com.ei.hcp.sendout;

public enum SendoutReportType {
	TOP_4("Top4Results", "Top 4");

	private final String reportName;
	private final String description;

	private SendoutReportType(String reportName, String description) {
		this.reportName = reportName;
		this.description = description;
	}

	/** The file name stem of the report, distinct per type. */
	public String getReportName() {
		return reportName;
	}

	public String getDescription() {
		return description;
	}
}
