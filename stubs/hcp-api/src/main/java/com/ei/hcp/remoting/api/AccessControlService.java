// Stand-in for the maker's shared API library (cannot be had): remote service for sign-in, users and console buttons.
package com.ei.hcp.remoting.api;

import java.util.List;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.remoting.dto.ConsoleButtonDTO;
import com.ei.hcp.remoting.dto.UserDTO;

public interface AccessControlService {

	BooleanResultWithMessage authenticateUser(String username, String password);

	UserDTO getUserByUsername(String username);

	List<ConsoleButtonDTO> getAllConsoleButtons();
}
