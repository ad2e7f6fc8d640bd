// Stand-in for the maker's shared API library (cannot be had): the two-line race comment of a sendout.
package com.ei.hcp.services.sendout;

import java.io.Serializable;

public interface IRaceComment extends Serializable {

	String getUpdatedFirstLineComment();

	void setUpdatedFirstLineComment(String updatedFirstLineComment);

	String getUpdatedSecondLineComment();

	void setUpdatedSecondLineComment(String updatedSecondLineComment);
}
