// Stand-in for the maker's back-end server (cannot be had): sign-in against the seed's users, users and console buttons.
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.remoting.api.AccessControlService;
import com.ei.hcp.remoting.dto.ConsoleButtonDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.server.store.Model;
import com.ei.hcp.server.store.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Checks usernames and passwords against the users in the store and logs every attempt. */
public class AccessControlServiceImpl implements AccessControlService {

	private final Store store;

	public AccessControlServiceImpl(Store store) {
		this.store = store;
	}

	@Override
	public BooleanResultWithMessage authenticateUser(String username, String password) {
		Model.User user = store.user(username);
		String message = null;
		if (username == null || username.isEmpty()) {
			message = "Please enter a username.";
		} else if (user == null) {
			message = "Unknown username '" + username + "'.";
		} else if (!user.password.equals(password)) {
			message = "Wrong password for user '" + username + "'.";
		}
		if (message != null) {
			store.log("WARN", Store.GENERAL, "Logon failed: " + message);
			return new BooleanResultWithMessage(false, message);
		}
		store.info("User '" + username + "' logged on.");
		return new BooleanResultWithMessage(true, "Logged on as " + username + ".");
	}

	@Override
	public UserDTO getUserByUsername(String username) {
		Model.User user = store.user(username);
		return user == null ? null : store.userDto(user);
	}

	/** Every button, by sort order; images are the bundle paths "<images>_normal.png" etc. */
	@Override
	public List<ConsoleButtonDTO> getAllConsoleButtons() {
		List<ConsoleButtonDTO> buttons = new ArrayList<ConsoleButtonDTO>();
		store.consoleButtons.stream().sorted(Comparator.comparing((Model.ConsoleButton b) -> b.sortOrder,
				Comparator.nullsLast(Comparator.naturalOrder()))).forEach(b -> buttons.add(new ConsoleButtonDTO(b.code, b.action,
						b.tooltip, b.sortOrder, new ArrayList<>(b.accessRights), image(b, "normal"), image(b, "over"),
						image(b, "down"), image(b, "disabled"))));
		return buttons;
	}

	private static String image(Model.ConsoleButton button, String state) {
		return button.images == null ? null : button.images + "_" + state + ".png";
	}
}
