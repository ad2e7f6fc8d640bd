// Stand-in for the maker's shared API library (cannot be had): a weather choice.
package com.ei.hcp.services;

import java.io.Serializable;

public interface IWeather extends Serializable {

	String getCode();

	String getDescription();
}
