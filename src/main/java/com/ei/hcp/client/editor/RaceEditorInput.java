/*
 * Editor input for a single race, wrapping the RaceDTO passed in. The title is the race's track
 * description and race number, and the tooltip is the race's own string form. Equality rests on
 * the race id alone, so a second input for the same race matches the first.
 */
package com.ei.hcp.client.editor;

import com.ei.hcp.remoting.dto.RaceDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input for a race editor
 */
public class RaceEditorInput implements IEditorInput
{
    private RaceDTO race;

    /**
     * Constructor accepting the raceDTO
     * @param race RaceDTO for the editor
     */
    public RaceEditorInput(RaceDTO race)
    {
        this.race = race;
    }

    /**
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    public boolean exists()
    {
        // Returning false keeps this input out of the workbench's recently opened list.
        return false;
    }

    /**
     * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    /**
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    public String getName()
    {
        StringBuffer sb = new StringBuffer();
        
        // Walks from race to meeting to track, so the race must carry a meeting with a track or
        // this throws; a track described as T with race number 5 gives "T 5".
        sb.append(race.getMeeting().getTrack().getDescription());
        sb.append(" ");
        sb.append(race.getNumber());
        
        return sb.toString();
    }

    /**
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    public IPersistableElement getPersistable()
    {
        // With no persistable element, the editor is not reopened when the workbench restarts.
        return null;
    }

    /**
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    public String getToolTipText()
    {
        return this.race.toString();
    }

    /**
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adapter)
    {
        return null;
    }

    /**
     * Gets the race id
     * @return long
     */
    public long getRaceId()
    {
        return this.race.getId();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) 
    {
        // Object.equals is identity, so the same instance matches without comparing ids.
        if (super.equals(obj))
        {
            return true;
        }

        // instanceof also admits subclasses, which are then compared by race id as well.
        if (!(obj instanceof RaceEditorInput))
        {
            return false;
        }

        RaceEditorInput other = (RaceEditorInput) obj;
        
        if (getRaceId() == other.getRaceId())
        {
            return true;
        }
        return false;
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() 
    {
        return race.hashCode();
    }
}
