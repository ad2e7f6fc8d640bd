/*
 * Offers two GRV tools, chosen from a two-button dialog: importing GRV XML files into the server,
 * or converting an RR file into an FF file. Both start from showImportFileDialog, which fills the
 * shared grvImportFiles list that the later steps read. Import uploads the chosen files, asks the
 * server for the data sets ready for import, imports each one, and finally opens the GRV event
 * log. Conversion sends one file to the server and writes the returned XML next to it. Long work
 * runs through the workbench progress service.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.dialogs.EventLogViewer;
import com.ei.hcp.client.sendout.ui.dialogs.SuccessDisplay;
import com.ei.hcp.client.sendout.ui.util.FileDisplay;
import com.ei.hcp.importer.IImportDataSetSummary;
import com.ei.hcp.services.grv.GrvFilenameFilter;
import com.ei.hcp.services.grv.IGrvImportService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportGrvDataHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	public static final String ID = "com.ei.hcp.client.command.handler.setFormVisibility";
	
	/**
	 * Files picked in the last file dialog; showImportFileDialog clears and refills it on every
	 * call, and both import and conversion read it afterwards.
	 */
	private List<File> grvImportFiles = new ArrayList<File>();
	
	/**
	 *	Method that will display the dialog used to select GRV xml files for upload.
	 */
	private void showImportFileDialog(boolean isMultiFileSelection) {

		String[]  extensions	= new String[] { "*.xml" };
    	String[]  filterNames	= new String[] { "GRV XML Files (*.xml)" };
    	
    	// Multi-selection for import, single for conversion; SWT.OPEN makes it an open dialog
    	// rather than a save dialog.
    	int fileSelectionStyle	= isMultiFileSelection ? SWT.MULTI : SWT.SINGLE;
    	FileDialog fileDialog	= new FileDialog(Application.getShell(), fileSelectionStyle | SWT.OPEN);
    	
    	fileDialog.setText("GRV File Importer");
    	fileDialog.setFilterExtensions(extensions);
    	fileDialog.setFilterNames(filterNames);
    	
    	String returnString = fileDialog.open();
    	
    	// Cleared even when the dialog is cancelled, so a cancel leaves the list empty rather than
    	// holding an earlier selection.
    	grvImportFiles.clear();
    	
    	if (returnString != null) {
    		// getFileNames returns bare names, so each is joined with the dialog's directory; with
    		// several files, all come from that one directory.
    		String path = fileDialog.getFilterPath();
	    	String[] filenames = fileDialog.getFileNames();
	    	for (String file : filenames){
	    		grvImportFiles.add(new File(path, file));
	    	}
    	} else {
    		// The warning is for import only: the server-side import step still runs with whatever
    		// data sets the server already has.
    		if (isMultiFileSelection){
	        	MessageBox msgBox = new MessageBox(fileDialog.getParent(), SWT.ICON_WARNING);
	        	msgBox.setText("Import GRV File Warning");
	   			msgBox.setMessage("No files were selected for import." +
								  "Only files that exist on server will be used.");
	   			msgBox.open();
    		}
    	}

	}
	
	/**
	 *	Method that will handle both GRV upload / import activities.
	 */
	private void importGRVFiles() {
		
		// Two phases in order: upload the selected files, then import every data set the server
		// reports. The second phase runs even when the first was cancelled, failed or had no
		// files, since its errors are only printed.
		this.showImportFileDialog(true);
		
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor)
						throws InterruptedException, InvocationTargetException {
					try {					
						boolean imported = false;
						IGrvImportService service = Application.getServiceProxy().getGrvImportService();
						GrvFilenameFilter fileFilter = new GrvFilenameFilter();
						
						// Total work is the file count; files skipped by the filter do not advance
						// the bar.
						monitor.beginTask("Uploading GRV XML files", grvImportFiles.size());
						
						for (File file : grvImportFiles) {
							
							// Cancelling is checked before each file and rethrown as-is by the
							// catch below, while any other exception is wrapped in
							// InvocationTargetException.
							if (monitor.isCanceled()) {
								throw new InterruptedException();
							}
							
							// Files that GrvFilenameFilter rejects are logged and skipped, not
							// uploaded.
							if (!fileFilter.accept(file)){
								log.warn("Import file is an invalid GRV XML file: {} ", file.getName());
								continue;
							}
							
							// A false return from the upload is only logged; the loop carries on
							// with the next file.
							imported = service.importFile(FileDisplay.readFile(file), file.getName());
							monitor.worked(1);
							
							if (!imported) {
								log.warn("Could not transfer file {}", file.getName());
							}						
						}
						
						monitor.done();
					
					} catch (InterruptedException ie) {
						throw ie;
					} catch (Exception e) {
						throw new InvocationTargetException(e);
					}
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				
				public void run(IProgressMonitor monitor)
						throws InterruptedException, InvocationTargetException {
					try {

						IGrvImportService service = Application.getServiceProxy().getGrvImportService();
						List<IImportDataSetSummary> dataSetSummaries = service.getDataSetsAvailableForImport();
						
						// With no data sets available, no task is begun and the phase ends
						// quietly.
						if (dataSetSummaries.size() > 0) {
							monitor.beginTask("Importing GRV Data", dataSetSummaries.size());
							
							log.info(new StringBuilder().append(dataSetSummaries.size())
								.append(" GRV data files are available for import.").toString());
							
							for (IImportDataSetSummary dataSetSummary : dataSetSummaries) {
								
								if (monitor.isCanceled()) {
									throw new InterruptedException();
								}

								String task = new StringBuilder().append("Importing ")
									.append(dataSetSummary.getDescription()).toString();
								
								monitor.subTask(task);
								log.info(task);
								
								// Each data set is imported in its own try, so one failure is
								// logged and the remaining data sets still run.
								try {
									service.importDataSet(dataSetSummary.getId(), Application.getUser().getUsername());
								} catch (Exception e) {
									log.error("Unexpected error during GRV data processing. Message is: {}", e.getMessage());
									e.printStackTrace();
								}
								
								monitor.worked(1);
							}

							monitor.done();
						}		
						
					} catch (InterruptedException ie) {
						throw ie;
					} catch (Exception e) {
						throw new InvocationTargetException(e);
					}
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 *	Method that will handle the RR to FF file conversion and file creation. 
	 */
	private void convertGRVFiles() {
		
		// Conversion takes exactly one file; a cancelled dialog leaves the list empty and only an
		// error is logged.
		this.showImportFileDialog(false);	
		
		if (grvImportFiles.size() != 1) {
			log.error("Invalid number of input files exist ({}), expected 1.", grvImportFiles.size());
		} else {
			GrvFilenameFilter fileFilter = new GrvFilenameFilter();
			byte[] fileBytes = null;

			File grvFile = grvImportFiles.get(0);
			// A file the filter rejects leaves fileBytes null, so nothing is converted and no
			// message is shown.
			if (fileFilter.accept(grvFile)) {
				fileBytes = FileDisplay.readFile(grvFile);
			}
			
			if (fileBytes != null) {
				log.debug("About to convert file {} with bytes {}", grvFile.getName(), fileBytes.length);
				try {						
					GrvFileConverter converter = new GrvFileConverter(fileBytes, grvFile);
					PlatformUI.getWorkbench().getProgressService().busyCursorWhile(converter);
					
					// The success text names the file the writer makes: "rr-" becomes "ff-" in the file name.
					StringBuffer message = new StringBuffer(new File(grvFile.getParentFile(), grvFile.getName().replace("rr-", "ff-")).getAbsolutePath());
					message.append(" has been created");
					SuccessDisplay.show(message.toString(), "GRV Conversion");	
				} catch (InvocationTargetException e) {
					log.error(e.getTargetException().getMessage());
					ErrorDisplay.show(e.getTargetException().getMessage(), "GRV Conversion");
				} catch (InterruptedException e) {
					log.error(e.getMessage());
					e.printStackTrace();
				}
			}									
		}
	}
	
	private class GrvFileConverter implements IRunnableWithProgress{
		
		private byte[] _fileBytes = null;
		private File _file = null;
		
		public GrvFileConverter(byte[] fileBytes, File file){
			_fileBytes = fileBytes;
			_file = file;
		}
		
		public void run(IProgressMonitor monitor) 
				throws InvocationTargetException, InterruptedException {
			
			// 100 units are declared but none are reported, so the bar goes from empty to done.
			monitor.beginTask(new StringBuilder().append("Converting ").append(_file.getName()).append(" to FF GRV file").toString(),100);
			
			String ffXML = Application
				.getServiceProxy()
				.getGrvImportService()
				.convertRaceResultsToFullFields(_fileBytes, _file.getName());
			
			// A null result from the server is turned into an InvocationTargetException, which
			// convertGRVFiles shows in an error dialog.
			if (ffXML == null) {
				log.error("Unable to convert RR file to FF");
				throw new InvocationTargetException(new Throwable("Unable to convert RR file to FF"));
			}			
			
			// For C:\data\rr-race.xml the output is C:\data\ff-race.xml; a file name without "rr-"
			// overwrites the input file.
			File newFFFile = new File(_file.getParentFile(), _file.getName().replace("rr-", "ff-"));
			BufferedWriter writer = null;
			try {
				// FileWriter writes with the platform's default character encoding.
				writer = new BufferedWriter(new FileWriter(newFFFile));
				writer.write(ffXML);
				writer.close();
			} catch (IOException e1) {
				log.error("Unable to write to file {}: {}", newFFFile.getName(), e1.getMessage());
				throw new InvocationTargetException(new Throwable(new StringBuilder().append("Unable to write to file ").append(newFFFile.getName()).toString()));
			}							
			monitor.done();
		}		
		
	}
	
	/**
	 *	Method that will handle the display of the GRV File Importer.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		log.trace("Running the ImportGrvData handler");
				
		String[] buttons = new String[] {"Import Files", "Convert RR to FF"};
		
		// Button indexes follow the array: 0 is Import Files, and 1 is Convert RR to FF, which is
		// also the default button.
		MessageDialog dialog = new MessageDialog(Application.getShell(), "GRV Importer", null,
				"Please choose an import method", MessageDialog.QUESTION, buttons, 1);

		int option = dialog.open();
		if (option == 0) {
			this.importGRVFiles();
			// The GRV event log opens after both import phases have finished, whatever their
			// outcome.
			EventLogViewer viewer = new EventLogViewer(Application.getShell(), "GRV");
			viewer.open();
		} else if (option == 1) {
			this.convertGRVFiles();
		}
		return null;
	}
}
