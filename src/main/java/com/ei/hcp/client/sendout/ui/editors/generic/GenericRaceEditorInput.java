package com.ei.hcp.client.sendout.ui.editors.generic;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.RaceWithTZ;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class is to implement a fictive document object for a race.
 * 
 */
public class GenericRaceEditorInput implements IEditorInput {
    private RaceWithTZ race;

    public GenericRaceEditorInput(RaceWithTZ race) {
        super();

        this.race = race;
    }

    public long getRaceId() {
        return race.getRaceId();
    }

    public RaceWithTZ getRace() {
        return race;
    }

    /**
     * Always returns false, as this input does not exist in the persistence store.
     */
    public boolean exists() {
        return false;
    }

    /**
     * Return the image descriptor for the hover icon.
     */
    public ImageDescriptor getImageDescriptor() {

        // A race whose competitor type is null makes this switch throw a NullPointerException.
        switch (race.getCompetitorType()) {
        case THOROUGHBRED:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    "icons/product/thoroughbred_16.png");
        case GREYHOUND:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    "icons/product/greyhound_16.png");
        // Harness races have no icon and fall back to the missing image just like unknown types.
        case HARNESS:
            return ImageDescriptor.getMissingImageDescriptor();
        default:
            return ImageDescriptor.getMissingImageDescriptor();
        }

    }

    /**
     * Return true if horse race.
     */
    public boolean isHorseRace() {
        return CompetitorType.THOROUGHBRED.equals(race.getCompetitorType());
    }

    /**
     * Return true if dog race.
     */
    public boolean isDogRace() {
        return CompetitorType.GREYHOUND.equals(race.getCompetitorType());
    }

    /**
     * Return true if harness race.
     */
    public boolean isHarnessRace() {
        return CompetitorType.HARNESS.equals(race.getCompetitorType());
    }

    /**
     * Returns the name of this input element for display purposes.
     */
    public String getName() {
        // Example: track description "Albion Park" with race number 5 gives "Albion Park Race 5";
        // meeting and track must be non-null.
        StringBuilder name = new StringBuilder(race.getMeeting().getTrack().getDescription());
        name.append(" Race ");
        name.append(race.getRaceNumber());

        return name.toString();
    }

    public IPersistableElement getPersistable() {
        // Returning null means the workbench cannot restore this editor after a restart.
        return null;
    }

    public String getToolTipText() {
        return getName();
    }

    @SuppressWarnings("rawtypes")
    public Object getAdapter(Class adapter) {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity check first; any two inputs for the same race id then count as equal regardless
        // of other race data.
        if (super.equals(obj)) {
            return true;
        }
        if (!(obj instanceof GenericRaceEditorInput)) {
            return false;
        }
        GenericRaceEditorInput other = (GenericRaceEditorInput) obj;
        if (race.getRaceId() == other.getRaceId()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equality uses the race id but hashing uses the race object, so equal inputs match in
        // hash-based collections only if RaceWithTZ hashes consistently with its id.
        return race.hashCode();
    }

}
