/*
 * Shows a home console made of a banner, a login form, a hidden logged-on bar, a hidden error line
 * and a grid of console buttons sorted by ConsoleButtonComparator. The constructor registers the
 * view as a logon-result listener and a logged-on-user listener on the application user, and
 * dispose removes both registrations. The Login and Logout buttons queue their work on the default
 * display. The user model answers through logonResultChanged and loggedOnUserChanged, which swap
 * the form and the logged-on bar, edit the shell title, and enable or disable each console button
 * according to the user's access rights. createPartControl must run before either callback,
 * because both use the widgets it creates.
 */
package com.ei.hcp.client.views.home;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.core.model.ConsoleButton;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.core.model.listener.ILoggedOnUserListener;
import com.ei.hcp.client.sendout.core.model.listener.ILogonResultListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>HomeView</code> is a <code>ViewPart</code> that displays the Logon or Logout controls and once logged on
 * allows access to application functionality based on the user's defined access rights.<br>
 */
public class HomeView extends ViewPart implements ILogonResultListener, ILoggedOnUserListener {

	/** The unique ID for the -home- View */
	public static final String	ID							= "com.ei.hcp.client.views.home";

	/** Logger */
	private final Logger		log							= LoggerFactory.getLogger(getClass());
	
	/** The number of character allowed for the username */
	private static final int	MAX_USERNAME_CHARACTERS		= 20;

	/** The number of character allowed for the password */
	private static final int	MAX_PASSWORD_CHARACTERS		= 20;
	
	/** The number of columns in the HomeView task area */
	private static final int TASK_COLUMN_COUNT = 5;
	
	/**
	 * Top row of the view, holding the header title image.
	 */
	private Composite bannerComposite;
	
	/**
	 * Created from a plug-in icon in the constructor, before any widget exists.
	 */
	private Image headerTitleImage;
	private Image backgroundImage;


	/**
	 * Holds the username field, the password field and the Login button. It is shown while no user
	 * is logged on and hidden after a successful logon.
	 */
	private Composite authenticationComposite;

	private Composite usernameComposite;
	private RowData usernameCompositeRowData;
	private Label usernameLabel;
	private Text usernameText;

	private Composite passwordComposite;
	private RowData passwordCompositeRowData;
	private Label passwordLabel;
	private Text passwordText;

	private RowData loginButtonRowData;
	private Button loginButton;

	/**
	 * Holds the logged-on name and the Logout button. It is hidden when created and shown after a
	 * successful logon.
	 */
	private Composite loggedOnComposite;

	private Composite loggedOnAsComposite;
	private RowData loggedOnAsCompositeRowData;
	private Label loggedOnAsLabel;
	private Text loggedOnAsName;
	
	private RowData logoutButtonRowData;
	private Button logoutButton;
	
	/**
	 * A single red line for logon messages. It stays hidden until showLogonErrorMessage runs or a
	 * logon fails.
	 */
	private Composite authenticationErrorComposite;
	private RowLayout authenticationErrorRowLayout;
	private RowData authenticationErrorTextRowData;
	private Text authenticationErrorText;

	/**
	 * Grid of console button labels, laid out TASK_COLUMN_COUNT to a row.
	 */
	private Composite switchboardComposite;
	
	private Composite footerComposite;
	
	/** The mouse listener that is shared between each clickable image */
	private ImageSwapMouseListener imageSwapMouseListener;
	
	/** The UI rendering data */
	private UIRenderingData renderData;

	/**
	 * One label per console button, in sorted order. Each label's data holds its ConsoleButton,
	 * which both logon callbacks read back to pick the image, the tooltip and the listeners.
	 */
	private List<Label> consoleButtonLabels;
	
	int stdGridDataSetting;
	private Image button1ImageRegular;
	private Image button1ImageMouseOver;
	private Image button1ImageMouseDown;

	private Composite		parent;

	/**
	 * Application must already be configured, because the render data and the user model are read
	 * here.
	 */
	public HomeView() {
		super();
		log.debug("Creating the HomeView");
		
		setPartName("Home");
		setTitleToolTip("Allows various actions to be performed in the system");
		
		headerTitleImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", "icons/console/new/giddyup_console_header_new.png").createImage();
		backgroundImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", "icons/console/new/giddyup_console_background.png").createImage();

		//Get a reference to the UI rendering data, assumes abstraction to Application has already been configured
		renderData = Application.getUIRenderData();

		// Create the mouse listener for the various Label-based buttons 
		imageSwapMouseListener = new ImageSwapMouseListener();
		
		// Register this view as a LoginResultListener and LoggedOnUserListener against the User model
		Application.getUser().addLogonResultListener(this);
		// dispose removes this registration and the one above, so each add has a matching remove.
		Application.getUser().addLoggedOnUserListener(this);
	}

	/**
	 * This is a callback that will allow us to create the view and initialize it.
	 */
	@Override
	public void createPartControl(final Composite parent) {
		
		this.parent = parent;
		
		RowLayout parentRowLayout = new RowLayout();
		parentRowLayout.type = SWT.VERTICAL;
		parentRowLayout.fill = true;
		parentRowLayout.pack = true;
		parentRowLayout.spacing = 0;

		// A single equal-width column, so the banner, logon, logged-on, error, switchboard and
		// footer composites stack top to bottom in the order they are created.
		GridLayout parentGridLayout = new GridLayout(1, true);
		parent.setLayout(parentGridLayout);

		parent.setBackground(UIRenderingData.getGiddyUpLightBlue());
		
		bannerComposite = new Composite(parent, SWT.NONE);
		bannerComposite.setBackground(UIRenderingData.getGiddyUpLightBlue());
		
		GridData bannerCompositeGridData = new GridData(SWT.CENTER, SWT.TOP, true, false);
		bannerComposite.setLayoutData(bannerCompositeGridData);

		GridLayout bannerGridLayout = new GridLayout(2, false);
		bannerGridLayout.marginWidth = 20;
		bannerGridLayout.marginTop = 10;
		bannerGridLayout.marginBottom = 0;
		bannerGridLayout.horizontalSpacing = 20;
		bannerComposite.setLayout(bannerGridLayout);

		Label headerTitleImageLabel = new Label(bannerComposite, SWT.CENTER);
		headerTitleImageLabel.setImage(headerTitleImage);
		headerTitleImageLabel.setBackground(UIRenderingData.getGiddyUpLightBlue());

		// Each composite below gets its own GridData, centred at the top and grabbing spare width
		// but not spare height.
		GridData authenticationCompositeGridData = new GridData(SWT.CENTER, SWT.TOP, true, false);
		createAuthenticationControl(parent, authenticationCompositeGridData);
		
		GridData loggedOnCompositeGridData = new GridData(SWT.CENTER, SWT.TOP, true, false);
		createLoggedOnControl(parent, loggedOnCompositeGridData);
		
		GridData authenticationErrorCompositeGridData = new GridData(SWT.CENTER, SWT.TOP, true, false);
		createAuthenticationErrorControl(parent, authenticationErrorCompositeGridData);
		
		switchboardComposite = new Composite(parent, SWT.NONE);
		switchboardComposite.setBackground(UIRenderingData.getGiddyUpLightBlue());

		GridData switchboardCompositeGridData = new GridData(SWT.CENTER, SWT.TOP, true, false);
		switchboardComposite.setLayoutData(switchboardCompositeGridData);

		// Buttons fill the rows left to right; for example, 7 buttons give one row of 5 and a
		// second row of 2.
		GridLayout switchboardGridLayout = new GridLayout(TASK_COLUMN_COUNT, false);
		switchboardGridLayout.marginWidth = 20;
		switchboardGridLayout.marginHeight = 10;
		switchboardGridLayout.verticalSpacing = 20;
		switchboardGridLayout.horizontalSpacing = 20;
		switchboardComposite.setLayout(switchboardGridLayout);

		// Sorted in place: buttons with no sort order come first, ordered by code, and the rest
		// follow by sort order. For example, sort orders null (code B), 2, null (code A) and 1 end
		// up as A, B, 1, 2.
		List<ConsoleButton> consoleButtons = Application.getConsoleButtonList().getConsoleButtons();
		Collections.sort(consoleButtons, new ConsoleButtonComparator());
		consoleButtonLabels = new ArrayList<>();
		
		for (ConsoleButton consoleButton : consoleButtons) {
			Label consoleButtonLabel = new Label(switchboardComposite, SWT.CENTER);
			// Every button starts with its disabled image and no mouse listeners, and stays that
			// way until loggedOnUserChanged reports a logged-on user with a matching access right.
			consoleButtonLabel.setImage(consoleButton.getImageDisabled());
			consoleButtonLabel.setBackground(UIRenderingData.getGiddyUpLightBlue());
			// The label keeps a reference to its button, so the callbacks can recover the button
			// without a separate map.
			consoleButtonLabel.setData(consoleButton);
			consoleButtonLabels.add(consoleButtonLabel);
		}

		// Only the footer grabs spare vertical space, so it is pushed to the bottom of the view.
		GridData footerCompositeGridData = new GridData(SWT.CENTER, SWT.BOTTOM, true, true);
		createFooterControl(parent, footerCompositeGridData);
	}

	@Override
	public void setFocus() {
	
	}

	@Override
	public void dispose() {
		// Both listeners are removed before the widgets are disposed by super.dispose.
		Application.getUser().removeLogonResultListener(this);
		Application.getUser().removeLoggedOnUserListener(this);
		super.dispose();
	}
	
	/**
	 * Builds one horizontal row: a username label and field, a password label and field, then the
	 * Login button.
	 */
	private void createAuthenticationControl(Composite parent, GridData gridData) {
		authenticationComposite = new Composite(parent, SWT.NONE);
		authenticationComposite.setLayoutData(gridData);
		authenticationComposite.setBackground(UIRenderingData.getGiddyUpLightBlue());

		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.center = true;
		rowLayout.marginHeight = 0;
		rowLayout.spacing = 20;
		authenticationComposite.setLayout(rowLayout);

		usernameComposite = new Composite(authenticationComposite, SWT.NONE);
		usernameCompositeRowData = new RowData();
		usernameComposite.setLayoutData(usernameCompositeRowData);

		RowLayout usernameRowLayout = new RowLayout(SWT.HORIZONTAL);
		usernameRowLayout.center = true;
		usernameRowLayout.marginHeight = 0;
		usernameRowLayout.spacing = 5;
		usernameComposite.setLayout(usernameRowLayout);
		usernameComposite.setBackground(UIRenderingData.getGiddyUpLightBlue());

		usernameLabel = new Label(usernameComposite, SWT.CENTER | SWT.LEFT_TO_RIGHT);
		usernameLabel.setText("Username:");
		usernameLabel.setBackground(UIRenderingData.getGiddyUpLightBlue());

		//Create the 'username' textbox; configure single-line, forced border and left-aligned
		usernameText = new Text(usernameComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		// Input is capped at 20 characters.
		usernameText.setTextLimit(MAX_USERNAME_CHARACTERS);

		// Fixed 100 by 15 pixel size hint for the field.
		RowData usernameTextRowData = new RowData(100, 15);
		usernameText.setLayoutData(usernameTextRowData);

		passwordComposite = new Composite(authenticationComposite, SWT.NONE);
		passwordCompositeRowData = new RowData();
		passwordComposite.setLayoutData(passwordCompositeRowData);

		RowLayout passwordRowLayout = new RowLayout(SWT.HORIZONTAL);
		passwordRowLayout.center = true;
		passwordRowLayout.marginHeight = 0;
		passwordRowLayout.spacing = 5;
		passwordComposite.setLayout(passwordRowLayout);
		passwordComposite.setBackground(UIRenderingData.getGiddyUpLightBlue());

		passwordLabel = new Label(passwordComposite, SWT.CENTER);
		passwordLabel.setText("Password:");
		passwordLabel.setBackground(UIRenderingData.getGiddyUpLightBlue());

		//Create the 'password' textbox; configure single-line, forced border, password style and left-aligned
		passwordText = new Text(passwordComposite, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD | SWT.LEFT);
		passwordText.setTextLimit(MAX_PASSWORD_CHARACTERS);

		RowData passwordRowData = new RowData(100, 15);
		passwordText.setLayoutData(passwordRowData);

		loginButton = new Button(authenticationComposite, SWT.PUSH);

		loginButtonRowData = new RowData();
		loginButton.setLayoutData(loginButtonRowData);
		loginButton.setText("Login");

		loginButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// asyncExec queues the check to run on the UI thread after the click handler has
				// returned.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						log.trace("Login button has been selected.");
						String username= usernameText.getText();
						String password= passwordText.getText();
						
						// Both blank checks use trimmed text, and only the trimmed values are sent
						// for authentication; for example, the input "  admin " is sent as
						// "admin".
						if (username == null || username.trim().length() == 0) {
							String msg = "A blank username was entered.";
							log.warn(msg);
							showLogonErrorMessage(msg);
						} else if (password == null || password.trim().length() == 0) {
							String msg = "A blank password was entered.";
							log.warn(msg);
							showLogonErrorMessage(msg);
						} else {
							// The outcome is reported through the listeners registered in the
							// constructor rather than returned here.
							Application.getUser().authenticateUser(username.trim(), password.trim());
						}
					}
				});
			}
		});
	}

	/**
	 * Builds the logged-on row: a "Logged on as:" label, a read-only bold name field and the
	 * Logout button.
	 */
	private void createLoggedOnControl(Composite parent, GridData gridData) {
		loggedOnComposite = new Composite(parent, SWT.NONE);
		loggedOnComposite.setLayoutData(gridData);
		loggedOnComposite.setBackground(UIRenderingData.getGiddyUpLightBlue());

		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.center = true;
		rowLayout.marginHeight = 0;
		rowLayout.spacing = 20;
		loggedOnComposite.setLayout(rowLayout);

		loggedOnAsComposite = new Composite(loggedOnComposite, SWT.NONE);
		loggedOnAsCompositeRowData = new RowData();
		loggedOnAsComposite.setLayoutData(loggedOnAsCompositeRowData);

		RowLayout loggedOnAsRowLayout = new RowLayout(SWT.HORIZONTAL);
		loggedOnAsRowLayout.center = true;
		loggedOnAsRowLayout.marginHeight = 0;
		loggedOnAsRowLayout.spacing = 5;
		loggedOnAsComposite.setLayout(loggedOnAsRowLayout);
		loggedOnAsComposite.setBackground(UIRenderingData.getGiddyUpLightBlue());

		loggedOnAsLabel = new Label(loggedOnAsComposite, SWT.CENTER);
		loggedOnAsLabel.setText("Logged on as:");
		loggedOnAsLabel.setBackground(UIRenderingData.getGiddyUpLightBlue());

		// Read-only and empty at first; loggedOnUserChanged fills it with the display name.
		loggedOnAsName = new Text(loggedOnAsComposite, SWT.SINGLE | SWT.READ_ONLY | SWT.LEFT);
		loggedOnAsName.setText("");
		loggedOnAsName.setFont(renderData.getBoldDefaultFont());
		loggedOnAsName.setBackground(UIRenderingData.getGiddyUpLightBlue());

		RowData loggedOnAsNameRowData = new RowData();
		// Fixed 150-pixel width, so the row does not resize to the empty text it starts with.
		loggedOnAsNameRowData.width = 150;
		loggedOnAsName.setLayoutData(loggedOnAsNameRowData);

		logoutButton = new Button(loggedOnComposite, SWT.PUSH);

		logoutButtonRowData = new RowData();
		logoutButton.setLayoutData(logoutButtonRowData);
		logoutButton.setText("Logout");

		logoutButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						log.trace("Logout button has been selected.");
						// Logging off is expected to come back through loggedOnUserChanged with a
						// user who is no longer logged on, which restores the login form.
						Application.getUser().logoffCurrentUser();
					}
				});
			}
		});

		// Intentionally set the 'loggedOnComposite' so that its invisible at first
		loggedOnComposite.setVisible(false);
	}
	
	/**
	 * Builds the centred, bold, red, read-only error line.
	 */
	private void createAuthenticationErrorControl(Composite parent, GridData gridData) {
		authenticationErrorComposite = new Composite(parent, SWT.NONE);
		authenticationErrorComposite.setLayoutData(gridData);
		authenticationErrorComposite.setBackground(UIRenderingData.getGiddyUpLightBlue());

		authenticationErrorRowLayout = new RowLayout(SWT.HORIZONTAL);
		authenticationErrorRowLayout.center = true;
		authenticationErrorRowLayout.marginHeight = 0;
		authenticationErrorRowLayout.spacing = 5;
		authenticationErrorComposite.setLayout(authenticationErrorRowLayout);
		authenticationErrorComposite.setBackground(UIRenderingData.getGiddyUpLightBlue());

		authenticationErrorText = new Text(authenticationErrorComposite, SWT.SINGLE | SWT.READ_ONLY | SWT.CENTER);
		authenticationErrorTextRowData = new RowData();
		authenticationErrorText.setLayoutData(authenticationErrorTextRowData);
		authenticationErrorText.setForeground(UIRenderingData.getRedColour());
		authenticationErrorText.setFont(renderData.getBoldDefaultFont());
		authenticationErrorText.setBackground(UIRenderingData.getGiddyUpLightBlue());
		
		// This RowData was already set as the text's layout data, so changing its width here still
		// takes effect at the next layout.
		authenticationErrorTextRowData.width = 400;
		
		// The error text stays hidden until an error is shown
		authenticationErrorText.setVisible(false);
	}
	
	/**
	 * An empty composite that fills the remaining space in the background colour.
	 */
	private void createFooterControl(Composite parent, GridData gridData) {
		
		footerComposite = new Composite(parent, SWT.NONE);
		footerComposite.setBackground(UIRenderingData.getGiddyUpLightBlue());
		footerComposite.setLayoutData(gridData);
		
	}
		
	/**
	 * Shows an error message to the user on the HomeView
	 *  
	 * @param message The error message
	 */
	public void showLogonErrorMessage(String message) {
		// Used for the blank-field messages. The line stays visible until a successful logon
		// clears it.
		authenticationErrorText.setText(message);
		authenticationErrorText.setVisible(true);
	}

	@Override
	public void logonResultChanged(BooleanResultWithMessage result) {
		// On success, the login form is swapped for the logged-on bar and any earlier message is
		// cleared. On failure, the form stays and the model's message is shown.
		if (result.isResultTrue()) {
			loggedOnComposite.setVisible(true);
			authenticationComposite.setVisible(false);

			authenticationErrorText.setText("");
			authenticationErrorText.setVisible(false);
		} else {
			// The login form stays visible, so the user can retry at once.
			authenticationErrorText.setText(result.getMessage());
			authenticationErrorText.setVisible(true);
		}
	}

	@Override
	public void loggedOnUserChanged(User user) {
		// The shell title and the console buttons follow the user's state, and the shell comes
		// from Application rather than from this view.
		if (user.isUserLoggedOn()) {
			/////////////////////////////////////
			// User has now been logged in
			/////////////////////////////////////
			log.info("Updating the logged on user's name to: {}", Application.getUser().getDisplayName());
			loggedOnAsName.setText(user.getDisplayName());
			
			// For example, a shell title "App" and the display name "Admin" produce "App    {
			// Admin }".
			String userLoggedOnText = new StringBuilder().append("    { ").append(user.getDisplayName()).append(" }").toString();
			String titleText = Application.getShell().getText();
			Application.getShell().setText(titleText + userLoggedOnText);
			
			// Each button is enabled only when the user holds one of its allowed access rights;
			// otherwise it is forced back to the disabled state.
			for (Label label : consoleButtonLabels) {
				ConsoleButton consoleButton = (ConsoleButton) label.getData();
				
				if (user.hasAccessRightMatch(consoleButton.getAllowedAccessRights())) {
					log.trace("Setting button [{}] to NORMAL.", consoleButton.getCode());
					
					label.setImage(consoleButton.getImageNormal());
					label.setToolTipText(consoleButton.getTooltip());
					
					// ImageSwapMouseListener is shared by every enabled label, for both hover and
					// click events.
					label.addMouseTrackListener(imageSwapMouseListener);
					label.addMouseListener(imageSwapMouseListener);
				} else {
					log.trace("Setting button [{}] to DISABLED.", consoleButton.getCode());
					
					label.setImage(consoleButton.getImageDisabled());
					label.setToolTipText("");
					
					// Removing the listeners stops a disabled button from reacting to hover or
					// click events.
					label.removeMouseTrackListener(imageSwapMouseListener);
					label.removeMouseListener(imageSwapMouseListener);
				}
			}
		} else {
			/////////////////////////////////////
			// No user is now logged in
			/////////////////////////////////////
			loggedOnComposite.setVisible(false);
			authenticationComposite.setVisible(true);
			// Only the password is cleared on logout; the username stays filled in.
			passwordText.setText("");
			
			String titleText = Application.getShell().getText();
			// Cuts the title back to just before the brace, dropping the one space in front of it
			// and everything after it. For example, "App    { Admin }" has its brace at index 7
			// and becomes "App" followed by three spaces.
			Application.getShell().setText(titleText.substring(0, titleText.indexOf("{") - 1));
			
			// After logout every button returns to its disabled image, with an empty tooltip and
			// no listeners.
			for (Label label : consoleButtonLabels) {
				ConsoleButton consoleButton = (ConsoleButton) label.getData();
				log.trace("Setting button [{}] to DISABLED.", consoleButton.getCode());

				label.setImage(consoleButton.getImageDisabled());
				label.setToolTipText("");
				
				label.removeMouseTrackListener(imageSwapMouseListener);
				label.removeMouseListener(imageSwapMouseListener);
			}

		}
	}
	
}
