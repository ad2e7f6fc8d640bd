package com.ei.hcp.client.sendout.ui.util.sports;

import com.ei.hcp.remoting.dto.SportsTeamDTO;

import java.util.Comparator;

/**
 * 
 * Use to sort sports teams by name
 *
 */
public class SportsTeamDTONameComparator implements Comparator<SportsTeamDTO> {

    private boolean _reverse = false;

    /**
     * @param reverse true sorts Z to A, false A to Z
     */
    public SportsTeamDTONameComparator(boolean reverse) {
        _reverse = reverse;
    }

    /**
     * A null name sorts as an empty one.
     */
    @Override
    public int compare(SportsTeamDTO o1, SportsTeamDTO o2) {
        // Only null names are handled; a null team throws NullPointerException.
        String name1 = o1.getName() == null ? "" : o1.getName();
        String name2 = o2.getName() == null ? "" : o2.getName();
        // Case-sensitive: String.compareTo puts every upper case letter before any lower case one,
        // so "Zebras" sorts before "apes".
        return _reverse ? name2.compareTo(name1) : name1.compareTo(name2);
    }
}
