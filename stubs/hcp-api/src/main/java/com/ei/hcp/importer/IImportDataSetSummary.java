// Stand-in for the maker's shared API library (cannot be had): a data set staged on the server for import.
package com.ei.hcp.importer;

import java.io.Serializable;

public interface IImportDataSetSummary extends Serializable {

	Long getId();

	String getDescription();
}
