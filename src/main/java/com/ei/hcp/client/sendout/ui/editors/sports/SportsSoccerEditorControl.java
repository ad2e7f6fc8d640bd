/*
 * Builds and runs an SWT editor for one soccer match, on top of a shared match editor base. The
 * constructor first creates the price widgets inside the inherited match data composite, then
 * fills them from the match DTO, and only then attaches listeners. Each price is a text field
 * paired with a radio button that marks the recommended outcome. There are also half-time and
 * full-time outcome radios, one half/full price, and an over/under points value with over and
 * under prices. Any edit marks the owning editor dirty, and team choices go straight into the
 * shared DTO. On save, getAndValidateEditorData copies widget values back into the DTO and gathers
 * every problem into one warning dialog.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.MatchPriceType;
import com.ei.hcp.PriceAndRecommendation;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.DecimalFieldModifyListener;
import com.ei.hcp.client.sendout.ui.util.EditorHelper;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.sports.SportsValues;
import com.ei.hcp.remoting.dto.SoccerFieldMemberDTO;
import com.ei.hcp.remoting.dto.SportsMatchDTO;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.util.DecimalNumber;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SWT editor for managing soccer matches.
 */
public class SportsSoccerEditorControl extends SportsMatchEditorControl implements IConsoleEditorControl
{
	/**
	 * Used only for debug messages when fillEditorData restores the home and away teams.
	 */
	private static Logger _log = LoggerFactory.getLogger(SportsSoccerEditorControl.class);

	/**
	 * Match being edited. fillEditorData reads it, the team combo listeners update it, and
	 * getAndValidateEditorData writes the widget values into it. Values that exist once per match,
	 * such as draw, half/full, points, overs and unders, are saved on the home team's field
	 * member.
	 */
	private SportsMatchDTO<SoccerFieldMemberDTO> _soccerMatchDTO;

	/**
	 * Each price text field sits next to a radio in the same composite. The radio's state becomes
	 * the recommendation flag of that outcome's PriceAndRecommendation.
	 */
	private Text _winHomeTxt;
	private Button _winHomeChk;
	private Text _drawTxt;
	private Button _drawChk;
	private Text _winAwayTxt;
	private Button _winAwayChk;
	
	// Half time / full time
	private Button _halfHomeChk;
	/**
	 * The half and full radios hold outcome types, not prices. getMatchPriceType turns the
	 * selected radio into HOME, DRAW or AWAY.
	 */
	private Button _halfDrawChk;
	private Button _halfAwayChk;
	private Button _fullHomeChk;
	private Button _fullDrawChk;
	private Button _fullAwayChk;
	/**
	 * One price for the combined half-time/full-time outcome. It is read from and written to the
	 * home team's field member only.
	 */
	private Text _halfFullTxt;

	// Over Unders
	private Text _oversUndersPointsTxt;
	/**
	 * Caption labels whose text updatePointsLabels rebuilds to include the current points value.
	 */
	private Label _oversLabel;
	private Label _undersLabel;
	private Text _oversTxt;
	private Button _oversChk;
	private Text _undersTxt;
	private Button _undersChk;
	
	// Point labels
	private static String OVERS_LABEL = "Over ";
	/**
	 * Both prefixes end in a space so the bracketed points follow it. Points text 2.5 gives the
	 * label Under (2.5).
	 */
	private static String UNDERS_LABEL = "Under ";

	/**
	 * @param parent
	 * @param site
	 * @param editor
	 * @param mode
	 */
	public SportsSoccerEditorControl(IEditorSite site, SportsSoccerEditor editor, Composite parent, EditorMode mode, SportsMatchDTO<SoccerFieldMemberDTO> soccerMatchDTO)
	{
		// The base class gets only the match part of the DTO. It provides the shared widgets used
		// below, such as _matchDataComposite, the team combo viewers and the match name fields.
		super(parent, site, editor, mode, soccerMatchDTO.getMatch(), "Soccer");
		// Stored before fillEditorData runs, because that method reads prices and teams from this
		// DTO.
		_soccerMatchDTO = soccerMatchDTO;
		// Order matters: widgets must exist before they are filled.
		createEditor(parent, mode);
		fillEditorData();
		// Listeners are attached after filling because SWT fires modify events on setText.
		// Attaching them earlier would mark a freshly opened editor dirty.
		addFieldListeners();
	}
	
	/**
	 * Creates the SWT editor.
	 * 
	 * @param parent
	 * @param mode
	 */
	private void createEditor(Composite parent, EditorMode mode)
	{
		// Win draw composite
		Composite winDrawComposite = new Composite(_matchDataComposite, SWT.NONE);
		// Six columns. The first row holds WIN, spacer, DRAW, spacer, WIN, spacer. The second row
		// holds three text-and-radio pairs, so each caption sits over its price field and each
		// spacer over a radio.
		GridLayout winDrawCompositeGridLayout = new GridLayout(6, false);
		winDrawCompositeGridLayout.marginWidth = 0;
		winDrawCompositeGridLayout.marginHeight = 0;
		winDrawComposite.setLayout(winDrawCompositeGridLayout);
		winDrawComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		
		Label winHomeLabel = new Label(winDrawComposite, SWT.LEFT);
		winHomeLabel.setText("WIN");
		winHomeLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		winHomeLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		Label spacerLabel = new Label(winDrawComposite, SWT.LEFT);
		spacerLabel.setText(" ");
		
		Label drawLabel = new Label(winDrawComposite, SWT.LEFT);
		drawLabel.setText("DRAW");
		drawLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		drawLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		Label spacerLabel2 = new Label(winDrawComposite, SWT.LEFT);
		spacerLabel2.setText(" ");
		
		Label winAwayLabel = new Label(winDrawComposite, SWT.LEFT);
		winAwayLabel.setText("WIN");
		winAwayLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		winAwayLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		Label spacerLabel3 = new Label(winDrawComposite, SWT.LEFT);
		spacerLabel3.setText(" ");
		
		_winHomeTxt = new Text(winDrawComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		GridData winHomeTextData = new GridData(SWT.CENTER);
		winHomeTextData.widthHint = 100;
		_winHomeTxt.setLayoutData(winHomeTextData);
		_winHomeTxt.setFont(Application.getUIRenderData().getDefaultFont());
		
		// SWT groups radio buttons by parent, so home win, draw and away win form one exclusive
		// set and only one can be recommended.
		_winHomeChk = new Button(winDrawComposite, SWT.RADIO);
		
		_drawTxt = new Text(winDrawComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		GridData drawTextData = new GridData(SWT.CENTER);
		drawTextData.widthHint = 100;
		_drawTxt.setLayoutData(drawTextData);
		_drawTxt.setFont(Application.getUIRenderData().getDefaultFont());
		_drawChk = new Button(winDrawComposite, SWT.RADIO);
		
		_winAwayTxt = new Text(winDrawComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		GridData winAwayTextData = new GridData(SWT.CENTER);
		winAwayTextData.widthHint = 100;
		_winAwayTxt.setLayoutData(winAwayTextData);
		_winAwayTxt.setFont(Application.getUIRenderData().getDefaultFont());
		_winAwayChk = new Button(winDrawComposite, SWT.RADIO);
		
		// Half full price composite
		Composite halfFullPriceComposite = new Composite(_matchDataComposite, SWT.NONE);
		// Each block gets its own composite so that its radios form their own exclusive group,
		// separate from the win/draw group.
		GridLayout halfFullCompositeGridLayout = new GridLayout(2, false);
		halfFullCompositeGridLayout.marginWidth = 0;
		halfFullCompositeGridLayout.marginHeight = 5;
		halfFullPriceComposite.setLayout(halfFullCompositeGridLayout);
		halfFullPriceComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		
		Label halfFullLabel = new Label(halfFullPriceComposite, SWT.LEFT);
		halfFullLabel.setText("Half/Full");
		halfFullLabel.setFont(Application.getUIRenderData().getDefaultFont());
		_halfFullTxt = new Text(halfFullPriceComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		GridData halfFullTextData = new GridData(SWT.CENTER);
		halfFullTextData.widthHint = 100;
		_halfFullTxt.setLayoutData(halfFullTextData);
		_halfFullTxt.setFont(Application.getUIRenderData().getDefaultFont());
		
		// Half price composite
		Composite halfComposite = new Composite(_matchDataComposite, SWT.NONE);
		// Four equal columns: the HALF caption, then the home, draw and away radios. The FULL
		// block below has the same shape, so the two rows line up column for column.
		GridLayout halfCompositeGridLayout = new GridLayout(4, true);
		halfCompositeGridLayout.marginWidth = 0;
		halfCompositeGridLayout.marginHeight = 0;
		halfComposite.setLayout(halfCompositeGridLayout);
		halfComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		
		// One GridData with a 100-pixel width hint is shared by all six half and full radios, so
		// each radio gets the same width as the price text fields.
		GridData radioGridData = new GridData(SWT.CENTER);
		radioGridData.widthHint = 100;
		
		Label halfLabel = new Label(halfComposite, SWT.LEFT);
		halfLabel.setText("HALF");
		halfLabel.setFont(Application.getUIRenderData().getDefaultFont());
		_halfHomeChk = new Button(halfComposite, SWT.RADIO);
		_halfHomeChk.setLayoutData(radioGridData);
		
		_halfDrawChk = new Button(halfComposite, SWT.RADIO);
		_halfDrawChk.setLayoutData(radioGridData);
		
		_halfAwayChk = new Button(halfComposite, SWT.RADIO);
		_halfAwayChk.setLayoutData(radioGridData);
		
		// Full price composite
		Composite fullComposite = new Composite(_matchDataComposite, SWT.NONE);
		// The FULL radios are a separate group from the HALF radios, so one half outcome and one
		// full outcome can be chosen at the same time.
		GridLayout fullCompositeGridLayout = new GridLayout(4, true);
		fullCompositeGridLayout.marginWidth = 0;
		fullCompositeGridLayout.marginHeight = 0;
		fullComposite.setLayout(fullCompositeGridLayout);
		fullComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));

		Label fullLabel = new Label(fullComposite, SWT.LEFT);
		fullLabel.setText("FULL");
		fullLabel.setFont(Application.getUIRenderData().getDefaultFont());
		_fullHomeChk = new Button(fullComposite, SWT.RADIO);
		_fullHomeChk.setLayoutData(radioGridData);
		
		_fullDrawChk = new Button(fullComposite, SWT.RADIO);
		_fullDrawChk.setLayoutData(radioGridData);
		
		_fullAwayChk = new Button(fullComposite, SWT.RADIO);
		_fullAwayChk.setLayoutData(radioGridData);
		
		// Over Under points composite
		Composite overUnderPointsComposite = new Composite(_matchDataComposite, SWT.NONE);
		// Two columns: the Points caption and the points text. That text feeds both the over/under
		// labels and the saved points value.
		GridLayout overUnderPointsCompositeGridLayout = new GridLayout(2, false);
		overUnderPointsCompositeGridLayout.marginWidth = 0;
		overUnderPointsCompositeGridLayout.marginHeight = 0;
		overUnderPointsComposite.setLayout(overUnderPointsCompositeGridLayout);
		overUnderPointsComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		
		Label pointsLabel = new Label(overUnderPointsComposite, SWT.LEFT);
		pointsLabel.setText("Points");
		pointsLabel.setFont(Application.getUIRenderData().getDefaultFont());
		_oversUndersPointsTxt = new Text(overUnderPointsComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		GridData pointsTextData = new GridData(SWT.CENTER);
		pointsTextData.widthHint = 100;
		_oversUndersPointsTxt.setLayoutData(pointsTextData);
		_oversUndersPointsTxt.setFont(Application.getUIRenderData().getDefaultFont());
		
		// Over Under composite
		Composite overUnderComposite = new Composite(_matchDataComposite, SWT.NONE);
		// Four columns. The captions and blanks form the top row, and the overs text and radio
		// plus the unders text and radio form the second. Both radios share one parent, so overs
		// and unders are mutually exclusive.
		GridLayout overUnderCompositeGridLayout = new GridLayout(4, false);
		overUnderCompositeGridLayout.marginWidth = 0;
		overUnderCompositeGridLayout.marginHeight = 0;
		overUnderComposite.setLayout(overUnderCompositeGridLayout);
		overUnderComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		
		_oversLabel = new Label(overUnderComposite, SWT.LEFT);
		// Starts with the bare prefix. updatePointsLabels appends the points once a value is
		// present.
		_oversLabel.setText(OVERS_LABEL);
		_oversLabel.setFont(Application.getUIRenderData().getDefaultFont());
		_oversLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));

		Label blankOverUnderLabel = new Label(overUnderComposite, SWT.LEFT);
		blankOverUnderLabel.setText("  ");

		_undersLabel = new Label(overUnderComposite, SWT.LEFT);
		_undersLabel.setText(UNDERS_LABEL);
		_undersLabel.setFont(Application.getUIRenderData().getDefaultFont());
		_undersLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		
		Label blankOverUnderLabel2 = new Label(overUnderComposite, SWT.LEFT);
		blankOverUnderLabel2.setText("  ");
		
		_oversTxt = new Text(overUnderComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		GridData oversTextData = new GridData(SWT.CENTER);
		oversTextData.widthHint = 100;
		_oversTxt.setLayoutData(oversTextData);
		_oversTxt.setFont(Application.getUIRenderData().getDefaultFont());
		_oversChk = new Button(overUnderComposite, SWT.RADIO);
		
		_undersTxt = new Text(overUnderComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		GridData undersTextData = new GridData(SWT.CENTER);
		undersTextData.widthHint = 100;
		_undersTxt.setLayoutData(undersTextData);
		_undersTxt.setFont(Application.getUIRenderData().getDefaultFont());
		_undersChk = new Button(overUnderComposite, SWT.RADIO);
	}
	
	/**
	 * Update the point labels for overs and unders.
	 */
	private void updatePointsLabels()
	{
		// Point labels
		if (EditorHelper.validateText(_oversUndersPointsTxt))
		{
			// Reached only when EditorHelper.validateText accepts the points text; otherwise both
			// labels keep whatever they last showed. The text is not parsed but shown as typed, so
			// 2.5 produces Over (2.5) and Under (2.5).
			StringBuffer lblBuffer = new StringBuffer("(");
			lblBuffer.append(_oversUndersPointsTxt.getText());
			lblBuffer.append(")");
			_oversLabel.setText(OVERS_LABEL + lblBuffer.toString());
			_undersLabel.setText(UNDERS_LABEL +lblBuffer.toString());
		}
	}
	
	/**
	 * Set the half/full radio buttons selection, based on the passed in price type
	 * 
	 * @param priceType
	 * @param isHalf
	 */
	private void setHalfFullSelection(MatchPriceType priceType, boolean isHalf)
	{
		// A null type leaves every radio unchanged. The method only sets selections to true, and
		// setting a radio in code does not clear its SWT siblings. It therefore relies on the
		// group having no earlier selection, which holds in EDIT mode because defaults are applied
		// only in ADD mode.
		if (priceType != null)
		{
			// isHalf chooses between the half and full groups. A type other than HOME, AWAY or
			// DRAW matches no case and changes nothing.
			switch (priceType)
			{
				case HOME:
				{
					if (isHalf)
					{
						_halfHomeChk.setSelection(true);
					}
					else
					{
						_fullHomeChk.setSelection(true);
					}
					break;
				}
				case AWAY:
				{
					if (isHalf)
					{
						_halfAwayChk.setSelection(true);
					}
					else
					{
						_fullAwayChk.setSelection(true);
					}
					break;
				}
				case DRAW:
				{
					if (isHalf)
					{
						_halfDrawChk.setSelection(true);
					}
					else
					{
						_fullDrawChk.setSelection(true);
					}
					break;				
				}
			}
		}
	}
	
	/**
	 * Returns the MatchPriceType based on the button selection
	 * 
	 * @param isHalf
	 * @return
	 */
	private MatchPriceType getMatchPriceType(boolean isHalf)
	{
		MatchPriceType priceType;
		// Home is checked first, then draw. If neither is selected the result is AWAY, even when
		// no radio in the group is selected, so this method never returns null.
		if (isHalf)
		{
			if (_halfHomeChk.getSelection()) priceType = MatchPriceType.HOME;
			else if (_halfDrawChk.getSelection()) priceType = MatchPriceType.DRAW;
			else priceType = MatchPriceType.AWAY;
		}
		else
		{
			if (_fullHomeChk.getSelection()) priceType = MatchPriceType.HOME;
			else if (_fullDrawChk.getSelection()) priceType = MatchPriceType.DRAW;
			else priceType = MatchPriceType.AWAY;
		}
		return priceType;
	}

	@Override
	protected void fillEditorData()
	{
		// The base class fills the shared fields first; this override then handles only the
		// soccer-specific widgets.
		super.fillEditorData();
		// ADD mode preselects home win, home at half and full time, and overs. It also seeds the
		// points field with the soccer default.
		if (_mode.equals(EditorMode.ADD))
		{			
			// Set the defaults for new elements...
			_winHomeChk.setSelection(true);
			_halfHomeChk.setSelection(true);
			_fullHomeChk.setSelection(true);
			_oversChk.setSelection(true);

			_oversUndersPointsTxt.setText(SportsValues.SOCCER_OVER_UNDER_POINTS.toString());
			// Called directly because the focus listener that normally refreshes the labels is not
			// attached yet, and setText alone does not rebuild them.
			updatePointsLabels();
		}
		// EDIT mode copies stored values into the widgets. A missing price leaves its text empty,
		// but a present PriceAndRecommendation still applies its recommendation flag.
		if (_mode.equals(EditorMode.EDIT))
		{
			// A combo is selected only when both the field member and the team exist; otherwise it
			// keeps whatever the base class set.
			if (_soccerMatchDTO.getHomeTeamFieldMember() != null && _soccerMatchDTO.getHomeTeam() != null)
			{
				_log.debug("Setting the Home team");
				_homeTeamComboViewer.setSelection(new StructuredSelection(_soccerMatchDTO.getHomeTeam()), true);
			}			
			if (_soccerMatchDTO.getAwayTeamFieldMember() != null && _soccerMatchDTO.getAwayTeam() != null)
			{
				_log.debug("Setting the Away team");
				_awayTeamComboViewer.setSelection(new StructuredSelection(_soccerMatchDTO.getAwayTeam()), true);
			}

			// Wins prices and recommendations
			if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getWinPriceAndRecommendation() != null)
			{
				// Home and away win prices come from their own field members, unlike the
				// single-outcome values below.
				PriceAndRecommendation winPriceHome = ((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getWinPriceAndRecommendation();
				if (winPriceHome.getPrice() != null)
				{
					_winHomeTxt.setText(winPriceHome.getPrice().toString());
				}
				// The radio follows the stored flag. If no stored flag is true, no radio in the
				// win/draw group is selected.
				_winHomeChk.setSelection(winPriceHome.isRecommendation());
			}
			if (((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getWinPriceAndRecommendation() != null)
			{
				PriceAndRecommendation winPriceAway = ((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getWinPriceAndRecommendation();
				if (winPriceAway.getPrice() != null)
				{
					_winAwayTxt.setText(winPriceAway.getPrice().toString());
				}
				_winAwayChk.setSelection(winPriceAway.isRecommendation());
			}
			
			// Draw prices and recommendations
			PriceAndRecommendation drawPrice = null;
			// Draw, overs and unders are read from the home member first, and from the away member
			// only when the home member has none. Saving writes them to the home member, so after
			// one save the home copy wins.
			if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getDrawPriceAndRecommendation() != null)
			{
				drawPrice = ((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getDrawPriceAndRecommendation();
			}
			else if (((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getDrawPriceAndRecommendation() != null)
			{
				drawPrice = ((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getDrawPriceAndRecommendation();
			}
			if (drawPrice != null)
			{
				if (drawPrice.getPrice() != null)
				{
					_drawTxt.setText(drawPrice.getPrice().toString());
				}
				_drawChk.setSelection(drawPrice.isRecommendation());
			}
						
			// Halftime/fulltime price - values are populated in the home team member only (there is only one half/full price for the match) 
			DecimalNumber halfFullPrice =((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getHalfFullPrice();
			// Each stored type goes to its own radio group. A null type leaves that group with
			// nothing selected, and getMatchPriceType would then report AWAY on save.
			if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getHalfTimePriceType() != null)
			{
				setHalfFullSelection(((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getHalfTimePriceType(), true);
			}
			if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getFullTimePriceType() != null)
			{
				setHalfFullSelection(((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getFullTimePriceType(), false);
			}
			if (halfFullPrice != null)
			{
				_halfFullTxt.setText(halfFullPrice.toString());
			}
						
			// Over under points in 1 dp decimal form - values are populated in the home team member only (there is only one O/U points value for the match) 
			if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getOversUndersPointsInTenths() != null)
			{
				// The stored integer becomes a one-decimal DecimalNumber for display. Saving
				// reverses this through convertOneDpDecimalString and getDecimalShiftedValue.
				int points = ((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getOversUndersPointsInTenths();
				DecimalNumber pointsVal = new DecimalNumber(points, 1,1);
				if (pointsVal != null)
				{
					_oversUndersPointsTxt.setText(pointsVal.toString());
					// Refreshed here for the same reason as in ADD mode, so the captions show the
					// loaded points at once.
					updatePointsLabels();
				}
			}
			
			// Overs prices and recommendations
			PriceAndRecommendation oversPrice = null;
			// Same home-then-away fallback as the draw price.
			if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getOversPriceAndRecommendation() != null)
			{
				oversPrice = ((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getOversPriceAndRecommendation();
			}
			else if (((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getOversPriceAndRecommendation() != null)
			{
				oversPrice = ((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getOversPriceAndRecommendation();
			}
			if (oversPrice != null)
			{
				if (oversPrice.getPrice() != null)
				{
					_oversTxt.setText(oversPrice.getPrice().toString());
				}
				// Overs and unders share one radio group, so at most one of them shows as
				// recommended.
				_oversChk.setSelection(oversPrice.isRecommendation());
			}		
			
			// Unders prices and recommendations
			PriceAndRecommendation undersPrice = null;
			if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getUndersPriceAndRecommendation() != null)
			{
				undersPrice = ((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getUndersPriceAndRecommendation();
			}
			else if (((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getUndersPriceAndRecommendation() != null)
			{
				undersPrice = ((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getUndersPriceAndRecommendation();
			}
			if (undersPrice != null)
			{
				if (undersPrice.getPrice() != null)
				{
					_undersTxt.setText(undersPrice.getPrice().toString());
				}
				_undersChk.setSelection(undersPrice.isRecommendation());
			}				
		}
	}
	
	@Override
	protected void addFieldListeners()
	{
		// Base class listeners are attached first; this override adds soccer-specific ones.
		super.addFieldListeners();
		
		// Modify listener for text boxes
		ModifyListener textChanged = new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{                  
				// Any text change marks the editor dirty. Because this runs after fillEditorData,
				// filling the widgets does not set the flag.
				_editor.setIsDirty(true);
			}
		};
		// These match fields come from the base class, but this class marks the editor dirty when
		// they change.
		_matchNameTxt.addModifyListener(textChanged);
		_matchNameTxt2.addModifyListener(textChanged);
		_matchDateTxt.addModifyListener(textChanged);
		_matchStartTimeTxt.addModifyListener(textChanged);

		// Update the home team selected
		_homeTeamComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() 
		{
			public void selectionChanged(SelectionChangedEvent event) 
			{
				// Marks the editor dirty even when the selection is not a team. Only a
				// SportsTeamDTO first element is copied, so clearing the combo leaves the earlier
				// team in the DTO.
				_editor.setIsDirty(true);
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if (selection.getFirstElement() instanceof SportsTeamDTO)
				{
					SportsTeamDTO team = ((SportsTeamDTO)selection.getFirstElement()); 
					// The DTO, not the combo, is what getAndValidateEditorData checks for missing
					// or identical teams.
					_soccerMatchDTO.setHomeTeam(team);
				}
			}
		});
	
		// Update the away team selected
		_awayTeamComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() 
		{
			public void selectionChanged(SelectionChangedEvent event) 
			{
				// Mirrors the home listener; an empty or non-team selection keeps the previous
				// away team.
				_editor.setIsDirty(true);
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if (selection.getFirstElement() instanceof SportsTeamDTO)
				{
					SportsTeamDTO team = ((SportsTeamDTO)selection.getFirstElement()); 
					_soccerMatchDTO.setAwayTeam(team);
				}
			}
		});
		
		// Modify listener for decimal price text boxes
		_winHomeTxt.addModifyListener(new DecimalFieldModifyListener());
		// Each price field gets a decimal listener next to the dirty-marking one, and both run on
		// every modification.
		_winHomeTxt.addModifyListener(textChanged);
		_drawTxt.addModifyListener(new DecimalFieldModifyListener());
		_drawTxt.addModifyListener(textChanged);
		_winAwayTxt.addModifyListener(new DecimalFieldModifyListener());
		_winAwayTxt.addModifyListener(textChanged);
		
		SelectionListener radioSelectionListener = new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent event) 
			{
				// SWT sends a selection event to both the radio being cleared and the one being
				// chosen, so one click may set the dirty flag twice. This is harmless because the
				// flag is simply set to true.
				_editor.setIsDirty(true);
			}
		};
		
		// Win radio buttons
		_winHomeChk.addSelectionListener(radioSelectionListener);
		_drawChk.addSelectionListener(radioSelectionListener);
		_winAwayChk.addSelectionListener(radioSelectionListener);
		
		// Half time
		_halfHomeChk.addSelectionListener(radioSelectionListener);
		_halfDrawChk.addSelectionListener(radioSelectionListener);
		_halfAwayChk.addSelectionListener(radioSelectionListener);	
		
		// Full time
		_fullHomeChk.addSelectionListener(radioSelectionListener);
		_fullDrawChk.addSelectionListener(radioSelectionListener);
		_fullAwayChk.addSelectionListener(radioSelectionListener);
		
		// Half Full Price
		_halfFullTxt.addModifyListener(textChanged);
		_halfFullTxt.addModifyListener(new DecimalFieldModifyListener());
		
		// Overs under points
		_oversUndersPointsTxt.addModifyListener(textChanged);
		_oversUndersPointsTxt.addModifyListener(new DecimalFieldModifyListener());
		_oversUndersPointsTxt.addFocusListener(new FocusAdapter() 
		{
			public void focusLost(FocusEvent e) 
			{
				// The captions are rebuilt only when the points field loses focus, so they do not
				// change while the user is still typing.
				updatePointsLabels();
		    }
		});
		
		// Overs
		_oversTxt.addModifyListener(textChanged);
		_oversTxt.addModifyListener(new DecimalFieldModifyListener());
		
		// Unders
		_undersTxt.addModifyListener(textChanged);
		_undersTxt.addModifyListener(new DecimalFieldModifyListener());
		
		// The overs and unders radios feed the recommendation flags saved with those prices.
		_oversChk.addSelectionListener(radioSelectionListener);
		_undersChk.addSelectionListener(radioSelectionListener);
		
		// Match comments
		_comments.addModifyListener(textChanged);
	}

	@Override
	public boolean getAndValidateEditorData()
	{
		// Every check runs even after a failure, so message collects all the reasons. Fields that
		// pass are written into the DTO anyway, so a failed save leaves it partly updated.
		boolean valid = true;
		StringBuilder message = new StringBuilder ("Unable to save due to: \n\n");

		// Match name
		if (EditorHelper.validateText(_matchNameTxt))
		{
			// The match name is required. Text that validateText rejects leaves the DTO's earlier
			// name in place.
			_soccerMatchDTO.getMatch().setName(_matchNameTxt.getText());
		}
		else
		{
			message.append("You must enter a match name.\n");
			valid = false;
		}
		
		// New name
		if (EditorHelper.validateText(_matchNameTxt2))
		{
			_soccerMatchDTO.getMatch().setName2(_matchNameTxt2.getText());
		}
		else
		{
			message.append("You must enter a match name for the new system.\n");
			valid = false;
		}
		
		// Match date
		if (_matchDatePicked != null)
		{
			// _matchDatePicked and _matchTimePicked are held by the base class; null means nothing
			// has been picked yet.
			_soccerMatchDTO.getMatch().setMatchDate(_matchDatePicked);
		}
		else
		{
			message.append("You must enter a match date.\n");
			valid = false;
		}
		
		// Match start time
		if (_matchTimePicked != null)
		{
			_soccerMatchDTO.getMatch().setMatchStartTime(_matchTimePicked);
		}
		else
		{
			message.append("You must enter a match start time.\n");
			valid = false;
		}
		
		// Home team
		if (_soccerMatchDTO.getHomeTeam() == null)
		{
			// The teams are read from the DTO, which the combo listeners keep up to date.
			message.append("You must enter a home team.\n");
			valid = false;
		}
		
		// Away team
		if (_soccerMatchDTO.getAwayTeam() == null)
		{
			message.append("You must enter an away team.\n");
			valid = false;
		}
		
		// If both home and away teams are set, then check they are not the same team
		if (_soccerMatchDTO.getHomeTeam() != null && _soccerMatchDTO.getAwayTeam() != null && _soccerMatchDTO.getHomeTeam().getId() == _soccerMatchDTO.getAwayTeam().getId())
		{
			// Checked only when both teams are present, so a missing team produces one message,
			// not two. The teams are compared by their getId values.
			message.append("You cannot use the same team for HOME and AWAY.\n");
			valid = false;
		}
		
		// The base editor's do-not-overwrite checkbox is copied to each field member that exists.
		if (_soccerMatchDTO.getHomeTeamFieldMember() != null) ((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).setDontOverWritePrices(_doNotOverWritePricesBtn.getSelection());
		if (_soccerMatchDTO.getAwayTeamFieldMember() != null) ((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).setDontOverWritePrices(_doNotOverWritePricesBtn.getSelection());
		
		// Win
		if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getWinPriceAndRecommendation() == null) ((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).setWinPriceAndRecommendation(new PriceAndRecommendation());
		((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getWinPriceAndRecommendation().setRecommendation(_winHomeChk.getSelection());
		// The PriceAndRecommendation is created on demand so the recommendation flag can be set
		// before the price is parsed. If convertTwoDpDecimalString returns null, the old price
		// stays and validation fails.
		DecimalNumber homeWinPrice = EditorHelper.convertTwoDpDecimalString(_winHomeTxt.getText());
		if (homeWinPrice != null)
		{
			((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getWinPriceAndRecommendation().setPrice(homeWinPrice);
		}
		else
		{
			message.append("Invalid win price value.\n");
			valid = false;
		}
		
		// Draw
		if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getDrawPriceAndRecommendation() == null) ((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).setDrawPriceAndRecommendation(new PriceAndRecommendation());
		((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getDrawPriceAndRecommendation().setRecommendation(_drawChk.getSelection());
		// The draw price is stored only on the home member, which fillEditorData checks first.
		DecimalNumber homeDrawPrice = EditorHelper.convertTwoDpDecimalString(_drawTxt.getText());
		if (homeDrawPrice != null)
		{
			((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getDrawPriceAndRecommendation().setPrice(homeDrawPrice);
		}
		else
		{
			message.append("Invalid draw price value.\n");
			valid = false;
		}
		
		// Away win
		if (((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getWinPriceAndRecommendation() == null) ((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).setWinPriceAndRecommendation(new PriceAndRecommendation());
		((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getWinPriceAndRecommendation().setRecommendation(_winAwayChk.getSelection());
		// The away win price goes to the away member, the only away price written here.
		DecimalNumber awayWinPrice = EditorHelper.convertTwoDpDecimalString(_winAwayTxt.getText());
		if (awayWinPrice != null)
		{
			((SoccerFieldMemberDTO)_soccerMatchDTO.getAwayTeamFieldMember()).getWinPriceAndRecommendation().setPrice(awayWinPrice);
		}
		else
		{
			message.append("Invalid win price value.\n");
			valid = false;
		}
		
		// Half/full time price
		((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).setHalfTimePriceType(getMatchPriceType(true));
		((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).setFullTimePriceType(getMatchPriceType(false));
		
		// The half and full types were already written just above, and never as null, since
		// getMatchPriceType always returns a value. The half/full price goes to the home member
		// only.
		DecimalNumber halfFullTimePrice = EditorHelper.convertTwoDpDecimalString(_halfFullTxt.getText());
		if (halfFullTimePrice != null)
		{
			((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).setHalfFullPrice(halfFullTimePrice);
		}
		else
		{
			valid = false;
			message.append("Invalid half/full time price.\n");
		}
		
		// Over under points
		if (EditorHelper.validateText(_oversUndersPointsTxt))
		{
			// Empty text and unparsable text give different messages. A parsed value is stored
			// through getDecimalShiftedValue cast to int, matching how fillEditorData rebuilds it.
			DecimalNumber overUnderPoints = EditorHelper.convertOneDpDecimalString(_oversUndersPointsTxt.getText());
			if (overUnderPoints != null)
			{			
				((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).setOversUndersPointsInTenths((int)overUnderPoints.getDecimalShiftedValue());
			}
			else
			{
				valid = false;
				message.append("You must enter a valid over/under points value.\n");
			}
		}
		else
		{
			valid = false;
			message.append("You must enter an over/under points value.\n");
		}
		
		// Overs
		if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getOversPriceAndRecommendation() == null) ((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).setOversPriceAndRecommendation(new PriceAndRecommendation());
		((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getOversPriceAndRecommendation().setRecommendation(_oversChk.getSelection());
		// Overs and unders prices are written to the home member, and each gets its own
		// recommendation flag from its radio.
		DecimalNumber oversPrice = EditorHelper.convertTwoDpDecimalString(_oversTxt.getText());
		if (oversPrice != null)
		{
			((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getOversPriceAndRecommendation().setPrice(oversPrice);
		}
		else
		{
			message.append("Invalid overs price value.\n");
			valid = false;
		}
		
		// Unders
		if (((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getUndersPriceAndRecommendation() == null) ((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).setUndersPriceAndRecommendation(new PriceAndRecommendation());
		((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getUndersPriceAndRecommendation().setRecommendation(_undersChk.getSelection());
		// Handled the same way as overs, including creating the PriceAndRecommendation when none
		// exists.
		DecimalNumber undersPrice = EditorHelper.convertTwoDpDecimalString(_undersTxt.getText());
		if (undersPrice != null)
		{
			((SoccerFieldMemberDTO)_soccerMatchDTO.getHomeTeamFieldMember()).getUndersPriceAndRecommendation().setPrice(undersPrice);
		}
		else
		{
			message.append("Invalid unders price value.\n");
			valid = false;
		}
		
		// Set match comments
		if (EditorHelper.validateText(_comments))
		{
			// Comments are copied only when validateText accepts them. Otherwise the DTO keeps its
			// earlier comments and no error is raised.
			_soccerMatchDTO.getMatch().setComments(_comments.getText());
		}
				
		// Display error message
		if (!valid)
		{
			// One modal warning, parented on the application shell, lists every collected reason.
			// open blocks until the user dismisses it.
			String[] buttonLabels = new String[]{"OK"};
			MessageDialog dialog = new MessageDialog(Application.getShell(), "Saving Soccer", null, message.toString(), MessageDialog.WARNING, buttonLabels, 1);
			dialog.open();
		}
		
		// True only when every check passed. The DTO has been updated either way.
		return valid;
	}

	public void refreshEditorData() 
	{
	}
}
