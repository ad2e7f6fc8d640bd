package com.ei.hcp.client.editor;

import com.ei.hcp.remoting.dto.RaceDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input for a race editor
 */
public class RaceResultEditorInput implements IEditorInput
{
    private RaceDTO race;
    /**
     * The boxed Boolean can be null, so callers must check it before unboxing.
     */
    private Boolean isReadOnly = null; 

    
    /**
     * Constructor accepting the raceDTO
     * @param race the race
     * @param isReadOnly whether the editor is read only
     */
    public RaceResultEditorInput(RaceDTO race, Boolean isReadOnly)
    {
        this.race = race;
        this.isReadOnly = isReadOnly;
    }
    
    /**
     * @return the isReadOnly
     */
    public Boolean getIsReadOnly()
    {
        return this.isReadOnly;
    }

    /**
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    public boolean exists()
    {
        // Returning false keeps the input out of the recently opened list across restarts.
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
        return this.race.toString();
    }

    /**
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    public IPersistableElement getPersistable()
    {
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
        // Object.equals only matches the very same instance, so the id check below does the real
        // work.
        if (super.equals(obj))
        {
            return true;
        }

        if (!(obj instanceof RaceResultEditorInput))
        {
            return false;
        }

        RaceResultEditorInput other = (RaceResultEditorInput) obj;
        
        // The read-only flag is ignored here, so read-only and editable inputs for the same race
        // count as equal and share one editor.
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
        // This matches equals only if RaceDTO.hashCode depends on the id alone.
        return race.hashCode();
    }
}
