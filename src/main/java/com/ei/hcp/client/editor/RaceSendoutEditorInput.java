package com.ei.hcp.client.editor;

import com.ei.hcp.remoting.dto.RaceDTO;

/**
 * Input for the race sendout editors. It is a RaceEditorInput because GenericRaceEditor reads the
 * race id through that class.
 */
public class RaceSendoutEditorInput extends RaceEditorInput
{
	/**
	 * Constructor accepting the raceDTO
	 * @param race RaceDTO for the editor
	 */
	public RaceSendoutEditorInput(RaceDTO race)
	{
		// Behaves exactly as a RaceEditorInput for the given race; only the type differs.
		super(race);
	}
}
