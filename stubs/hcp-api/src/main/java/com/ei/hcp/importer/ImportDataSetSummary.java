// Stand-in for the maker's shared API library (cannot be had): the summary of a data set staged on the server for import.
package com.ei.hcp.importer;

public class ImportDataSetSummary implements IImportDataSetSummary {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String description;

	public ImportDataSetSummary(Long id, String description) {
		this.id = id;
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
