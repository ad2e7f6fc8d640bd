// Stand-in for the maker's shared API library (cannot be had): a static screen, keyed by its file name.
package com.ei.hcp.services;

import java.io.Serializable;

public interface IStaticScreen extends Serializable {

	String getFilename();

	String getDescription();
}
