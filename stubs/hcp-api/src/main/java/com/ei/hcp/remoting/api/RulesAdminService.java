// Stand-in for the maker's shared API library (cannot be had): remote service that uploads and downloads rule sets.
package com.ei.hcp.remoting.api;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.RuleCategory;
import com.ei.hcp.remoting.dto.UserDTO;

public interface RulesAdminService {

	BooleanResultWithMessage recompileRules(UserDTO user, RuleCategory category, byte[] rulesFile);

	byte[] retrieveCurrentRules(UserDTO user, RuleCategory category);
}
