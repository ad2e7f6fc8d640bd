// Stand-in for the maker's shared API library (cannot be had): what the client sends to save, publish or send a race.
package com.ei.hcp.services.sendout;

import java.io.Serializable;

public interface ISendoutRacePackage extends Serializable {
}
