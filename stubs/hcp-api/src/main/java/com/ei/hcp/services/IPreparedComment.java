// Stand-in for the maker's shared API library (cannot be had): a prepared comment code.
package com.ei.hcp.services;

import java.io.Serializable;

public interface IPreparedComment extends Serializable {

	String getCode();

	boolean isStartComment();
}
