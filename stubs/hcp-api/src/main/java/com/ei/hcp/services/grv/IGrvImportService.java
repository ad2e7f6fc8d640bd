// Stand-in for the maker's shared API library (cannot be had): remote service that imports GRV XML files.
package com.ei.hcp.services.grv;

import java.util.List;

import com.ei.hcp.importer.IImportDataSetSummary;

public interface IGrvImportService {

	boolean importFile(byte[] fileBytes, String fileName);

	List<IImportDataSetSummary> getDataSetsAvailableForImport();

	void importDataSet(Long dataSetId, String username);

	/** Returns the full-fields XML for a race-results file, or null when it cannot be converted. */
	String convertRaceResultsToFullFields(byte[] raceResultsFileBytes, String fileName);
}
