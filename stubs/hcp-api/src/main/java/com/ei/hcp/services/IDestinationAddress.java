// Stand-in for the maker's shared API library (cannot be had): a sendout destination address.
package com.ei.hcp.services;

import java.io.Serializable;

public interface IDestinationAddress extends Serializable {

	String getCode();

	String getDescription();
}
