/*
 * Eclipse editor for one race. init checks the input type, loads the race's Sendout and passes
 * every runner's competitor id to the competitor form wrapper. createPartControl builds the table
 * control on that sendout. doSave sends the sendout to the sendout race service and closes the
 * editor on success. The dirty state is read directly from the Sendout, and
 * fireDirtyPropertyChanged tells the workbench to read it again.
 */
package com.ei.hcp.client.editor.analyse;

import com.ei.hcp.client.editor.RaceFormAnalysisEditorInput;
import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.core.model.RaceWithTZ;
import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.core.model.SendoutContentProvider;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.EditorHelper;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.remoting.IRemotingResponse;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.RemoteAccessException;

public class GenericRaceFormAnalysisEditor extends EditorPart 
{
	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.editor.analyse.genericRaceFormAnalysis";

	private Sendout sendout;
	private GenericRaceFormAnalysisEditorControl control;
	private IEditorSite editorSite;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 
	{
		// The type check runs before any field is set, so rejected input leaves the site, the
		// input and the sendout unset.
		if (!(input instanceof RaceFormAnalysisEditorInput)) 
			throw new PartInitException("Invalid input. Expected RaceFormAnalysisEditorInput, but got " + input.getClass().getName());

		// The site is kept in a field because createPartControl and doSave both use it after init.
		editorSite = site;
		setSite(site);
		setInput(input);
		try 
		{
			long raceId = ((RaceFormAnalysisEditorInput)input).getRaceId();
			RaceWithTZ raceWithTz = RaceWithTZ.createFromRaceId(raceId);

			sendout = SendoutContentProvider.getSendout(raceWithTz);

			List<Long> raceCompetitorIds = new ArrayList<Long>();

			// Collects the competitor id of every member of the full field, scratched or not, so
			// they can all be passed on in one call.
			for (ISendoutCandidate member : sendout.getField().getFullField())
			{
				raceCompetitorIds.add(member.getCompetitorId());
			}

			com.ei.hcp.client.sendout.ui.application.Application.getCompetitorFormWrapper().addCompetitorToCacheAsync(raceCompetitorIds);
		}
		catch (Exception e) {
			throw new PartInitException("Could not retrieve race details from server", e);
		}

		setPartName(sendout.getLabel());
		log.debug("Editor {} initialised", getClass().getSimpleName());
	}

	@Override
	public void createPartControl(Composite parent)
	{
		// The control is kept so that dispose can unregister it as a competitor form cache
		// listener.
		control = new GenericRaceFormAnalysisEditorControl(editorSite, this, parent, sendout);
	}

	@Override
	public void setFocus()
	{
	}

	@Override
	public void doSave(IProgressMonitor monitor)
	{

		monitor.beginTask("Saving race details", 100);
		try
		{	
		ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();

		IRemotingResponse response = null;
		try {
			// A RemoteAccessException is only logged and leaves the response null, so the check
			// below handles it as a failed save and the outer catch does not see it.
			response = sendout.saveToService(service);
		} 
		catch(RemoteAccessException ex) {
			log.error("Remote access exception {}", ex.getMessage());
		}

		if (response == null || !response.isSuccess())
		{
			EditorHelper.handleRemotingFailure("Failed to save race sendout details", response, log, null);

			// Only a dialog result of 0 closes the editor and discards the unsaved edits. Any
			// other result leaves it open so the user can retry.
			int value = EditorHelper.showConfimDialog("Save Error", "Warning closing this editor will cause data to be lost.\nWould you like to continue?");
			if (value == 0)
				editorSite.getPage().closeEditor(this, false);
		}
		else
		{
			editorSite.getPage().closeEditor(this, false);
		}

		// These steps run after both success and failure. The race's cache entry is removed before
		// the race list view is updated.
		Application.getCurrentActivity().refreshActivity();

		com.ei.hcp.client.sendout.ui.application.Application.getRaceCache().removeFromCache(sendout.getRaceId());
		Application.getCurrentActivity().updateDataInRaceListView();
		monitor.done();
		} 
		catch (Exception e) {
		// Any other exception ends the monitor and is reported, and the editor stays open.
		monitor.done();
		EditorHelper.handleRemotingException("Failed to save race sendout details", e, log, null);
		}
		
		// This is fired on every path, so the workbench reads isDirty again whether or not the
		// save worked.
		fireDirtyPropertyChanged();
	}

	@Override
	public void doSaveAs() {
		//NOOP
	}

	@Override
	public boolean isDirty()
	{
		return sendout.isDirty();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	public Sendout getSendout()
	{
		return sendout;
	}
	
	/**
	 * Returns null until init has loaded a sendout.
	 */
	public Long getRaceId() {
		if (sendout != null) {
			return sendout.getRaceId();
		}
		return null;
	}

	/**
	 * Package-private so that classes in this package can tell the workbench that the sendout's
	 * dirty flag changed.
	 */
	void fireDirtyPropertyChanged() {
		firePropertyChange(EditorPart.PROP_DIRTY);
	}

	@Override
	public void dispose()
	{
		com.ei.hcp.client.sendout.ui.application.Application.getCompetitorFormCache().removeCompetitorFormCacheListener(control);

		super.dispose();
	}
}
