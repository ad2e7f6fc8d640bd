package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.AccessRight;
import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.listener.ILoggedOnUserListener;
import com.ei.hcp.client.sendout.core.model.listener.ILogonResultListener;
import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.remoting.dto.RoleDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.ListenerList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** User model object contains information about the client user. */
public class User {
  //~ Static fields/initializers ================================================================
  private static final Logger log = LoggerFactory.getLogger(User.class);

  //~ Instance fields ===========================================================================
  private ServiceProxy serviceProxy;
  /**
   * Holds the outcome of the most recent authenticateUser call; set to null when the remote
   * call throws, so listeners then receive null.
   */
  private BooleanResultWithMessage lastLogonResult;
  /**
   * Null means nobody is logged on; every query about roles, rights and tracks reads from this
   * object.
   */
  private UserDTO loggedOnUserDTO;

  /**
   * Created lazily on first add and reset to null once the last listener is removed, so firing
   * must check for null.
   */
  private ListenerList loggedOnUserListeners;
  private ListenerList logonResultListeners;

  /**
   * Never read: getEffectiveAccessRights builds and returns a fresh local set on each call
   * instead.
   */
  private Set<AccessRight> effectiveAccessRights;

  //~ Methods ===================================================================================

  public UserDTO getLoggedOnUserDto() {
    return loggedOnUserDTO;
  }

  /**
   * Check to see if user is logged on.
   * 
   * @return true/false boolean value.
   */
  public boolean isUserLoggedOn() {
    if (loggedOnUserDTO != null) {
      return true;
    }

    return false;
  }

  /**
   * Method to get the display name for user.
   * 
   * @return String display name.
   */
  public String getDisplayName() {
    // Returns the literal text "null" rather than a null reference, so callers can always display
    // it.
    if (loggedOnUserDTO == null) return "null";
    return loggedOnUserDTO.getUsername();
  }

  /**
   * Union of allowed race types across all roles, kept in a TreeSet so duplicates collapse and
   * order is natural. Requires a logged on user; with none this throws a NullPointerException.
   */
  public Set<CompetitorType> getEffectiveCompetitorTypes(){
    Set<CompetitorType> effectiveCompetitorTypes = new TreeSet<CompetitorType>();
    for (RoleDTO roleDTO : loggedOnUserDTO.getRoles()) {
      effectiveCompetitorTypes.addAll(roleDTO.getAllowedRaceTypes());
    }

    return effectiveCompetitorTypes;
  }

  /**
   * Requires a logged on user; with none this throws a NullPointerException.
   */
  public List<Long> getAllowedTrackIds(){
    return loggedOnUserDTO.getTrackPrivileges();
  }
  
  /**
   * Method to retrieve the username of logged on user.
   * 
   * @return username the user name for the user.
   */
  public String getUsername() {
    if (loggedOnUserDTO != null) {
      return loggedOnUserDTO.getUsername();
    } else {
      return null;
    }
  }

  /**
   * Method gets the union of all the users AccessRight from their roles.
   * 
   * @return Set<AccessRight> union of the users roles access rights
   */
  public Set<AccessRight> getEffectiveAccessRights() {
    // A new set is built on every call, so callers may modify the result without affecting the
    // user. A role list of two roles with rights {A,B} and {B,C} yields {A,B,C}.
    Set<AccessRight> effectiveAccessRights = new TreeSet<AccessRight>();

    for (RoleDTO roleDTO : loggedOnUserDTO.getRoles()) {
      effectiveAccessRights.addAll(roleDTO.getAllowedAccessRights());
    }

    return effectiveAccessRights;
  }

  /** 
   * Checks to see if user has at least one of the accessights in the list.
   * @param accessRightsToMatch access rights to look for
   * @return true if at least one of the access rights is held by the user
   */
  public boolean hasAccessRightMatch(List<AccessRight> accessRightsToMatch) {
    // Computed once before the loop so the role union is not rebuilt for each candidate right.
    Set<AccessRight> effectiveAccessRights = getEffectiveAccessRights();

    // An empty list always gives false.
    for (AccessRight accessRight : accessRightsToMatch) {
      if (effectiveAccessRights.contains(accessRight)) {
        return true;
      }
    }

    return false;
  }

  /** Logoff the current user and update listeners. */
  public void logoffCurrentUser() {
    // Listeners are told after the field is cleared, so they see isUserLoggedOn() return false.
    loggedOnUserDTO = null;
    fireLoggedOnUserChanged(this);
  }

  /**
   * Calls remote service method to let user authenticate with the remote server.
   * 
   * @param username
   * @param password
   */
  public void authenticateUser(String username, String password) {
    // A second logon must follow logoffCurrentUser; otherwise the request is dropped and no
    // listener is notified.
    if (loggedOnUserDTO != null) {
      log.error("An authentication request was received while a user is already logged on. Ignoring the request.");
      return;
    }

    log.trace("Calling the remote authentication service.");
    try {
      lastLogonResult =
          serviceProxy.getAccessControlService().authenticateUser(username, password);
    } catch (Exception e) {
      lastLogonResult = null;
      e.printStackTrace();
      log.error(e.getMessage());
    }
    log.trace("Returned from the remote authentication service.");
    // Logon result listeners fire before the user DTO is loaded, so during this callback
    // isUserLoggedOn() still returns false even on success.
    fireLogonResultChanged(lastLogonResult);

    // Update logged on user listeners after this has been done
    if (lastLogonResult != null && lastLogonResult.isResultTrue()) {
      // Load DTO data
      loggedOnUserDTO = serviceProxy.getAccessControlService().getUserByUsername(username);
      // Only a successful result loads the user and notifies user listeners; failures leave the
      // user logged off.
      fireLoggedOnUserChanged(this);
    }
  }

  private void fireLogonResultChanged(BooleanResultWithMessage result) {
    // Notify all of the listeners
    if (logonResultListeners == null) return;
    // Snapshot array from ListenerList, so a listener may add or remove listeners during
    // notification without disturbing this loop.
    Object[] rls = logonResultListeners.getListeners();
    for (int i = 0; i < rls.length; i++) {
      log.info("Notifying {} that the logon result has changed",
          (ILogonResultListener) rls[i]);
      ((ILogonResultListener) rls[i]).logonResultChanged(result);
    }
  }

  private void fireLoggedOnUserChanged(User user) {
    // Notify all of the listeners
    if (loggedOnUserListeners == null) return;
    // Snapshot array from ListenerList, so a listener may add or remove listeners during
    // notification without disturbing this loop.
    Object[] rls = loggedOnUserListeners.getListeners();
    for (int i = 0; i < rls.length; i++) {
      log.info("Notifying {} that the logged on user has changed",
          (ILoggedOnUserListener) rls[i]);
      ((ILoggedOnUserListener) rls[i]).loggedOnUserChanged(user);
    }
  }

  /**
   * Method can be used to add a listener which will be notified when a logon result changes.
   * Note: Removal of the listener must be done manually.
   * 
   * @param listener that will be notified when an attempt to authentic user is made.
   */
  public void addLogonResultListener(ILogonResultListener listener) {
    if (logonResultListeners == null) logonResultListeners = new ListenerList();
    logonResultListeners.add(listener);
  }

  /**
   * Method can be used to remove a logon result listener.
   * 
   * @param listener that will be removed.
   */
  public void removeLogonResultListener(ILogonResultListener listener) {
    if (logonResultListeners != null) {
      logonResultListeners.remove(listener);
      // Dropping the empty list lets the fire methods skip notification with a single null check.
      if (logonResultListeners.isEmpty()) logonResultListeners = null;
    }
  }

  /**
   * Method can be used to add a listener which will be notified when the logged on user changes.
   * Note: Removal of the listener must be done manually.
   * 
   * @param listener that will be notified if the logged on user changes
   */
  public void addLoggedOnUserListener(ILoggedOnUserListener listener) {
    if (loggedOnUserListeners == null) loggedOnUserListeners = new ListenerList();
    loggedOnUserListeners.add(listener);
  }

  /**
   * Method can be used to remove a logged on user listener.
   * 
   * @param listener that will be removed.
   */
  public void removeLoggedOnUserListener(ILoggedOnUserListener listener) {
    if (loggedOnUserListeners != null) {
      loggedOnUserListeners.remove(listener);

      // Dropping the empty list lets the fire methods skip notification with a single null check.
      if (loggedOnUserListeners.isEmpty()) loggedOnUserListeners = null;
    }
  }

  /**
   * Test to check if user it ok to use the client sendout application i.e. are they valid sendout
   * user.
   * 
   * @return true if user is sendout user otherwise false.
   */
  public boolean isValidForSendout() {
    // False when nobody is logged on or the role list is null; true as soon as any one role allows
    // sendout.
    if (loggedOnUserDTO != null && loggedOnUserDTO.getRoles() != null) {
      for (RoleDTO role : loggedOnUserDTO.getRoles()) {
        if (role.isSendoutAllowed()) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

  /**
   * Checks if user has sys admin privileges.
   * 
   * @return true if sys admin otherwise false.
   */
  public boolean isUserSysAdmin() {
    // False when nobody is logged on or the role list is null; true as soon as any one role grants
    // sys admin.
    if (loggedOnUserDTO != null && loggedOnUserDTO.getRoles() != null) {
      for (RoleDTO role : loggedOnUserDTO.getRoles()) {
        if (role.isSysAdmin()) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

  /**
   * Service proxy used to interact with remote objects.
   * 
   * @param serviceProxy the proxy service object.
   */
  public void setServiceProxy(ServiceProxy serviceProxy) {
    this.serviceProxy = serviceProxy;
  }
}
