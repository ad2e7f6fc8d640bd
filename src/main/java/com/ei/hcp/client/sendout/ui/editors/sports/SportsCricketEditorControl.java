/*
 * Builds and drives an SWT editor panel for one cricket match, adding head-to-head,
 * highest-opening and most-sixes price rows below the match widgets that the
 * SportsMatchEditorControl superclass provides. The constructor first builds the widgets. It then
 * copies prices and recommendation flags from the SportsMatchDTO of CricketFieldMemberDTO into
 * them. Only after that does it attach listeners that mark the owning editor dirty. Team combo
 * selections are written into the DTO as soon as they change. Names, date, time, prices and flags
 * are written back only when getAndValidateEditorData runs, which gathers every problem into one
 * warning dialog and returns whether saving may go ahead.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.PriceAndRecommendation;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.DecimalFieldModifyListener;
import com.ei.hcp.client.sendout.ui.util.EditorHelper;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.CricketFieldMemberDTO;
import com.ei.hcp.remoting.dto.SportsMatchDTO;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.util.DecimalNumber;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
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
 * Relies on inherited state such as _matchDataComposite, the team combo viewers, the match name,
 * date and time fields, _comments, _doNotOverWritePricesBtn, _mode and _editor, all of which
 * createEditor and the other methods use directly.
 */
public class SportsCricketEditorControl extends SportsMatchEditorControl
        implements IConsoleEditorControl {
    /**
     * Static and shared by every instance; here it only writes the debug lines emitted when EDIT
     * mode restores the team selections.
     */
    private static Logger _log = LoggerFactory.getLogger( SportsCricketEditorControl.class );

    /**
     * The DTO being edited. Its home and away field members are cast to CricketFieldMemberDTO and
     * hold every price and recommendation, while getMatch() carries the name, second name, date,
     * start time and comments.
     */
    private SportsMatchDTO<CricketFieldMemberDTO> _cricketMatchDTO;

    // HEAD TO HEAD
    private Text _headToHeadHomeTxt;
    /**
     * The home and away head-to-head radios share one parent composite, so SWT treats them as one
     * radio group and a user click on one clears the other. A programmatic setSelection does not
     * clear the sibling.
     */
    private Button _headToHeadHomeChk;
    private Text _headToHeadAwayTxt;
    private Button _headtoHeadAwayChk;

    // HIGHEST OPENING
    private Text _highestOpeningHomeTxt;
    /**
     * The highest-opening radios live in their own composite, so they form a group independent of
     * the head-to-head pair.
     */
    private Button _highestOpeningHomeChk;
    private Text _highestOpeningAwayTxt;
    private Button _highestOpeningAwayChk;

    // MOST SIXES WIN
    private Text _mostSixesWinHomeTxt;
    /**
     * The three most-sixes radios share one composite, so home, draw (shown under the TIE label)
     * and away form a single three-way radio group.
     */
    private Button _mostSixesWinHomeChk;
    /**
     * There is only one draw box. On load it takes the home field member's draw value and falls
     * back to the away member's. On save it is written only to the home field member.
     */
    private Text _mostSixesWinDrawTxt;
    private Button _mostSixesWinDrawChk;
    private Text _mostSixesWinAwayTxt;
    private Button _mostSixesWinAwayChk;

    public SportsCricketEditorControl( IEditorSite site, SportsCricketEditor editor, Composite parent, EditorMode mode,
            SportsMatchDTO<CricketFieldMemberDTO> cricketMatchDTO ) {
        // Hands only the match part of the DTO and a sport label to the superclass; the cricket
        // field members stay with this class.
        super( parent, site, editor, mode, cricketMatchDTO.getMatch(), "Cricket" );

        // Must be assigned before fillEditorData runs, because that method reads both field
        // members through this field.
        _cricketMatchDTO = cricketMatchDTO;
        // createEditor must follow the superclass constructor, because it attaches its rows to the
        // inherited _matchDataComposite.
        createEditor( parent, mode );
        fillEditorData();

        // Listeners come last because SWT fires a ModifyEvent on a programmatic setText. If they
        // were attached before fillEditorData, loading an existing match would flag the editor
        // dirty straight away.
        addFieldListeners();
    }

    /**
     * Appends four children to _matchDataComposite. The head-to-head and highest-opening rows have
     * five cells each: home price, home radio, label, away radio, away price. These are followed
     * by a stacked "Most Sixes"/"TIE" caption and a six-cell row of price then radio for home,
     * draw and away.
     */
    private void createEditor( Composite parent, EditorMode mode ) {
        // HEAD TO HEAD
        // +-------+----+------+----+-------+
        // | [...] |[v] | H2H |[ ]| [...] |
        // +-------+----+------+----+-------+
        Composite htoHComposite = new Composite( _matchDataComposite, SWT.NONE );
        // The column count must equal the five widgets created below in order; an extra widget
        // without a higher count would wrap onto a second grid line.
        GridLayout htoHLCompositeGridLayout = new GridLayout( 5, false );
        htoHLCompositeGridLayout.marginWidth = 10;
        htoHLCompositeGridLayout.marginHeight = 10;
        htoHComposite.setLayout( htoHLCompositeGridLayout );
        htoHComposite.setLayoutData( new GridData( SWT.CENTER, SWT.TOP, true, false ) );
        _headToHeadHomeTxt = new Text( htoHComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT );
        GridData headToHeadHomeTextData = new GridData( SWT.CENTER );
        // A fixed 100-pixel width hint keeps every price box the same width, so the rows line up
        // however long the entered text is.
        headToHeadHomeTextData.widthHint = 100;
        _headToHeadHomeTxt.setLayoutData( headToHeadHomeTextData );
        _headToHeadHomeTxt.setFont( Application.getUIRenderData().getDefaultFont() );
        // Grid cells are filled in creation order, so this radio lands in the second column beside
        // the home price and before the label.
        _headToHeadHomeChk = new Button( htoHComposite, SWT.RADIO );
        Label htoHLabel = new Label( htoHComposite, SWT.LEFT );
        htoHLabel.setText( "H2H" );
        htoHLabel.setFont( Application.getUIRenderData().getDefaultFont() );
        _headtoHeadAwayChk = new Button( htoHComposite, SWT.RADIO );
        _headToHeadAwayTxt = new Text( htoHComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT );
        GridData headToHeadAwayTextData = new GridData( SWT.CENTER );
        headToHeadAwayTextData.widthHint = 100;
        _headToHeadAwayTxt.setLayoutData( headToHeadAwayTextData );
        _headToHeadAwayTxt.setFont( Application.getUIRenderData().getDefaultFont() );

        // HIGHEST OPENING
        // +-------+----+------+----+-------+
        // | [...] |[v] | Highest |[ ]| [...] |
        // +-------+----+------+----+-------+
        Composite highestOpeningComposite = new Composite( _matchDataComposite, SWT.NONE );
        // Same five-column pattern as the head-to-head row, with "Highest" as the centre label.
        GridLayout highestOpeningGridLayout = new GridLayout( 5, false );
        highestOpeningGridLayout.marginWidth = 10;
        highestOpeningGridLayout.marginHeight = 10;
        highestOpeningComposite.setLayout( highestOpeningGridLayout );
        highestOpeningComposite.setLayoutData( new GridData( SWT.CENTER, SWT.TOP, true, false ) );
        _highestOpeningHomeTxt = new Text( highestOpeningComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT );
        GridData highestOpeningHomeTextData = new GridData( SWT.CENTER );
        highestOpeningHomeTextData.widthHint = 100;
        _highestOpeningHomeTxt.setLayoutData( highestOpeningHomeTextData );
        _highestOpeningHomeTxt.setFont( Application.getUIRenderData().getDefaultFont() );
        _highestOpeningHomeChk = new Button( highestOpeningComposite, SWT.RADIO );
        Label highestLabel = new Label( highestOpeningComposite, SWT.LEFT );
        highestLabel.setText( "Highest" );
        highestLabel.setFont( Application.getUIRenderData().getDefaultFont() );
        _highestOpeningAwayChk = new Button( highestOpeningComposite, SWT.RADIO );
        _highestOpeningAwayTxt = new Text( highestOpeningComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT );
        GridData highestOpeningAwayTextData = new GridData( SWT.CENTER );
        highestOpeningAwayTextData.widthHint = 100;
        _highestOpeningAwayTxt.setLayoutData( highestOpeningAwayTextData );
        _highestOpeningAwayTxt.setFont( Application.getUIRenderData().getDefaultFont() );

        // MOST SIXES LABEL
        Composite mostSixesLabelComposite = new Composite( _matchDataComposite, SWT.NONE );
        // One column stacks the "Most Sixes" caption above the "TIE" label; the zero margins keep
        // the caption close to the price row.
        GridLayout mostSixesLabelGridLayout = new GridLayout( 1, true );
        mostSixesLabelGridLayout.marginWidth = 0;
        mostSixesLabelGridLayout.marginHeight = 0;
        mostSixesLabelComposite.setLayout( mostSixesLabelGridLayout );
        mostSixesLabelComposite.setLayoutData( new GridData( SWT.CENTER, SWT.TOP, true, false ) );
        Label mostSixesLabel = new Label( mostSixesLabelComposite, SWT.LEFT );
        mostSixesLabel.setText( "Most Sixes" );
        mostSixesLabel.setFont( Application.getUIRenderData().getDefaultFont() );
        Label tieLabel = new Label( mostSixesLabelComposite, SWT.LEFT );
        tieLabel.setText( "TIE" );
        tieLabel.setFont( Application.getUIRenderData().getDefaultFont() );
        // Only the TIE label gets centring layout data; the caption above keeps default placement
        // within the column.
        tieLabel.setLayoutData( new GridData( SWT.CENTER, SWT.TOP, true, false ) );

        // MOST SIXES WIN PRICES: home, draw and away price each followed by its radio button
        Composite mostSixesPricesComposite = new Composite( _matchDataComposite, SWT.NONE );
        // Six columns hold three price-and-radio pairs in creation order: home price and radio,
        // draw price and radio, away price and radio.
        GridLayout mostSixesPricesGridLayout = new GridLayout( 6, false );
        mostSixesPricesGridLayout.marginWidth = 0;
        mostSixesPricesGridLayout.marginHeight = 0;
        mostSixesPricesComposite.setLayout( mostSixesPricesGridLayout );
        mostSixesPricesComposite.setLayoutData( new GridData( SWT.CENTER, SWT.TOP, true, false ) );

        _mostSixesWinHomeTxt = new Text( mostSixesPricesComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT );
        GridData mostSixesWinHomeTxtData = new GridData( SWT.CENTER );
        mostSixesWinHomeTxtData.widthHint = 100;
        _mostSixesWinHomeTxt.setLayoutData( mostSixesWinHomeTxtData );
        _mostSixesWinHomeTxt.setFont( Application.getUIRenderData().getDefaultFont() );
        _mostSixesWinHomeChk = new Button( mostSixesPricesComposite, SWT.RADIO );
        _mostSixesWinDrawTxt = new Text( mostSixesPricesComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT );
        GridData mostSixesWinDrawTxtData = new GridData( SWT.CENTER );
        mostSixesWinDrawTxtData.widthHint = 100;
        _mostSixesWinDrawTxt.setLayoutData( mostSixesWinDrawTxtData );
        _mostSixesWinDrawTxt.setFont( Application.getUIRenderData().getDefaultFont() );
        _mostSixesWinDrawChk = new Button( mostSixesPricesComposite, SWT.RADIO );
        _mostSixesWinAwayTxt = new Text( mostSixesPricesComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT );
        GridData mostSixesWinAwayTxtData = new GridData( SWT.CENTER );
        mostSixesWinAwayTxtData.widthHint = 100;
        _mostSixesWinAwayTxt.setLayoutData( mostSixesWinAwayTxtData );
        _mostSixesWinAwayTxt.setFont( Application.getUIRenderData().getDefaultFont() );
        _mostSixesWinAwayChk = new Button( mostSixesPricesComposite, SWT.RADIO );
    }

    /**
     * Runs the base fill, then applies cricket values according to _mode. ADD preselects the home
     * radio in each group. EDIT restores the teams and the head-to-head and highest-opening
     * values. The most-sixes block runs in every mode. Both field members are cast and
     * dereferenced, so both must be non-null whenever this runs.
     */
    @Override
    protected void fillEditorData() {
        // The superclass fill goes first so the shared match widgets are populated before the
        // cricket-specific values are applied.
        super.fillEditorData();

        // Create
        if( _mode.equals( EditorMode.ADD ) ) {

            // Recommendations
            _headToHeadHomeChk.setSelection( true );
            // Home is the default recommendation in each group. Because programmatic setSelection
            // does not clear siblings, the away and draw radios simply start unselected.
            _highestOpeningHomeChk.setSelection( true );
            _mostSixesWinHomeChk.setSelection( true );
        }

        // Edit
        if( _mode.equals( EditorMode.EDIT ) ) {
            // Team
            if( _cricketMatchDTO.getHomeTeamFieldMember() != null && _cricketMatchDTO.getHomeTeam() != null ) {
                // Both the field member and the team must be non-null before the combo is set. The
                // second argument asks the viewer to scroll the chosen team into view.
                _log.debug( "Setting the Home team" );
                _homeTeamComboViewer.setSelection( new StructuredSelection( _cricketMatchDTO.getHomeTeam() ), true );
            }
            if( (_cricketMatchDTO.getAwayTeamFieldMember() != null) && (_cricketMatchDTO.getAwayTeam() != null) ) {
                _log.debug( "Setting the Away team" );
                _awayTeamComboViewer.setSelection( new StructuredSelection( _cricketMatchDTO.getAwayTeam() ), true );
            }

            // Head to head
            if( ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                    .getHeadToHeadPriceAndRecommendation() != null ) {
                PriceAndRecommendation homeHeadToHead = ((CricketFieldMemberDTO) _cricketMatchDTO
                        .getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation();
                // A null price leaves the box empty, but the recommendation flag is still applied.
                // The price is shown through toString, and getAndValidateEditorData later parses
                // that text back with convertTwoDpDecimalString.
                if( homeHeadToHead.getPrice() != null )
                    _headToHeadHomeTxt.setText( homeHeadToHead.getPrice().toString() );
                _headToHeadHomeChk.setSelection( homeHeadToHead.isRecommendation() );
            }
            if( ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                    .getHeadToHeadPriceAndRecommendation() != null ) {
                PriceAndRecommendation awayHeadToHead = ((CricketFieldMemberDTO) _cricketMatchDTO
                        .getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation();
                if( awayHeadToHead.getPrice() != null )
                    _headToHeadAwayTxt.setText( awayHeadToHead.getPrice().toString() );
                _headtoHeadAwayChk.setSelection( awayHeadToHead.isRecommendation() );
            }

            // Highest opening
            if( ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                    .getHighestOpeningPriceAndRecommendation() != null ) {
                // Same pattern for highest opening: text only when a price exists, radio always
                // taken from the stored flag.
                PriceAndRecommendation highestOpeningHome = ((CricketFieldMemberDTO) _cricketMatchDTO
                        .getHomeTeamFieldMember()).getHighestOpeningPriceAndRecommendation();
                if( highestOpeningHome.getPrice() != null )
                    _highestOpeningHomeTxt.setText( highestOpeningHome.getPrice().toString() );
                _highestOpeningHomeChk.setSelection( highestOpeningHome.isRecommendation() );
            }
            if( ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                    .getHighestOpeningPriceAndRecommendation() != null ) {
                PriceAndRecommendation highestOpeningAway = ((CricketFieldMemberDTO) _cricketMatchDTO
                        .getAwayTeamFieldMember()).getHighestOpeningPriceAndRecommendation();
                if( highestOpeningAway.getPrice() != null )
                    _highestOpeningAwayTxt.setText( highestOpeningAway.getPrice().toString() );
                _highestOpeningAwayChk.setSelection( highestOpeningAway.isRecommendation() );
            }
        }

        // Most sixes
        if( ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember()).getWinPriceAndRecommendation() != null ) {
            // The most-sixes block sits outside the EDIT check, so it also runs in ADD mode. A win
            // value already on the field member then sets the home radio from its own flag,
            // replacing the preselection made above.
            PriceAndRecommendation winPriceHome = ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                    .getWinPriceAndRecommendation();
            if( winPriceHome.getPrice() != null )
                _mostSixesWinHomeTxt.setText( winPriceHome.getPrice().toString() );
            _mostSixesWinHomeChk.setSelection( winPriceHome.isRecommendation() );
        }
        if( ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember()).getWinPriceAndRecommendation() != null ) {
            PriceAndRecommendation winPriceAway = ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                    .getWinPriceAndRecommendation();
            if( winPriceAway.getPrice() != null )
                _mostSixesWinAwayTxt.setText( winPriceAway.getPrice().toString() );
            _mostSixesWinAwayChk.setSelection( winPriceAway.isRecommendation() );
        }
        // The home member's draw value wins. The away member's is used only when the home one is
        // null; for example, home draw null and away draw holding a price shows that away price in
        // the single draw box.
        PriceAndRecommendation drawPrice = null;
        if( ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                .getDrawPriceAndRecommendation() != null ) {
            drawPrice = ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                    .getDrawPriceAndRecommendation();
        }
        else if( ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                .getDrawPriceAndRecommendation() != null ) {
            drawPrice = ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                    .getDrawPriceAndRecommendation();
        }
        // With no draw value on either side, the draw box and radio keep their current state,
        // which in ADD mode is empty and unselected.
        if( drawPrice != null ) {
            if( drawPrice.getPrice() != null )
                _mostSixesWinDrawTxt.setText( drawPrice.getPrice().toString() );
            _mostSixesWinDrawChk.setSelection( drawPrice.isRecommendation() );
        }

    }

    /**
     * Hooks dirty tracking onto every editable widget after the superclass registers its own
     * listeners. Each price box gets two listeners: a DecimalFieldModifyListener and the shared
     * dirty marker. Team combos also push their selection into the DTO.
     */
    @Override
    protected void addFieldListeners() {
        super.addFieldListeners();
        // One listener instance is shared by every text box; it only sets the editor dirty and
        // never touches the DTO.
        ModifyListener textChanged = new ModifyListener() {
            public void modifyText( ModifyEvent e ) {
                _editor.setIsDirty( true );
            }
        };
        _matchNameTxt.addModifyListener( textChanged );
        _matchNameTxt2.addModifyListener( textChanged );
        _matchDateTxt.addModifyListener( textChanged );
        _matchStartTimeTxt.addModifyListener( textChanged );

        // Post-selection listeners write the chosen team straight into the DTO, which is where
        // getAndValidateEditorData looks for teams. A selection whose first element is not a
        // SportsTeamDTO, such as an empty one, still marks the editor dirty but leaves the DTO
        // team unchanged.
        _homeTeamComboViewer.addPostSelectionChangedListener( new ISelectionChangedListener() {
            @Override
            public void selectionChanged( SelectionChangedEvent event ) {
                _editor.setIsDirty( true );
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                if( selection.getFirstElement() instanceof SportsTeamDTO ) {
                    SportsTeamDTO team = (SportsTeamDTO) selection.getFirstElement();
                    _cricketMatchDTO.setHomeTeam( team );
                }
            }
        } );
        _awayTeamComboViewer.addPostSelectionChangedListener( new ISelectionChangedListener() {
            @Override
            public void selectionChanged( SelectionChangedEvent event ) {
                _editor.setIsDirty( true );
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                if( selection.getFirstElement() instanceof SportsTeamDTO ) {
                    SportsTeamDTO team = (SportsTeamDTO) selection.getFirstElement();
                    _cricketMatchDTO.setAwayTeam( team );
                }
            }
        } );

        // The decimal listener is registered before the dirty marker, so SWT notifies them in that
        // order on every edit of the box.
        _headToHeadHomeTxt.addModifyListener( new DecimalFieldModifyListener() );
        _headToHeadHomeTxt.addModifyListener( textChanged );
        _headToHeadAwayTxt.addModifyListener( new DecimalFieldModifyListener() );
        _headToHeadAwayTxt.addModifyListener( textChanged );

        _highestOpeningHomeTxt.addModifyListener( new DecimalFieldModifyListener() );
        _highestOpeningHomeTxt.addModifyListener( textChanged );
        _highestOpeningAwayTxt.addModifyListener( new DecimalFieldModifyListener() );
        _highestOpeningAwayTxt.addModifyListener( textChanged );

        // Radio clicks mark the editor dirty through one shared SelectionAdapter. SWT also sends
        // widgetSelected to the radio being deselected, so one click can notify twice with the
        // same effect.
        SelectionListener radioSelectionListener = new SelectionAdapter() {
            public void widgetSelected( SelectionEvent event ) {
                _editor.setIsDirty( true );
            }
        };
        _headToHeadHomeChk.addSelectionListener( radioSelectionListener );
        _headtoHeadAwayChk.addSelectionListener( radioSelectionListener );

        _highestOpeningHomeChk.addSelectionListener( radioSelectionListener );
        _highestOpeningAwayChk.addSelectionListener( radioSelectionListener );

        _mostSixesWinHomeTxt.addModifyListener( new DecimalFieldModifyListener() );
        _mostSixesWinHomeTxt.addModifyListener( textChanged );
        _mostSixesWinDrawTxt.addModifyListener( new DecimalFieldModifyListener() );
        _mostSixesWinDrawTxt.addModifyListener( textChanged );
        _mostSixesWinAwayTxt.addModifyListener( new DecimalFieldModifyListener() );
        _mostSixesWinAwayTxt.addModifyListener( textChanged );

        _mostSixesWinHomeChk.addSelectionListener( radioSelectionListener );
        _mostSixesWinDrawChk.addSelectionListener( radioSelectionListener );
        _mostSixesWinAwayChk.addSelectionListener( radioSelectionListener );

        // Comments are tracked for dirtiness too, although saving copies them only when
        // validateText accepts them.
        _comments.addModifyListener( textChanged );
    }

    /**
     * Copies widget values into the DTO and returns true only if every check passed. It does not
     * stop at the first failure: each failed check appends a line and clears valid, while passing
     * values are still written as it goes. For example, a missing date plus an unparseable home
     * H2H price gives two lines in one dialog, while the names, time and other prices are still
     * stored in the DTO.
     */
    @Override
    public boolean getAndValidateEditorData() {
        boolean valid = true;

        // The header is always present, and one line is appended per failed check.
        StringBuilder message = new StringBuilder( "Unable to save due to: \n\n" );

        // Match
        if( EditorHelper.validateText( _matchNameTxt ) ) {
            _cricketMatchDTO.getMatch().setName( _matchNameTxt.getText() );
        }
        else {
            message.append( "You must enter a match name.\n" );
            valid = false;
        }

        // The second name is required as well; its failure line speaks of a venue.
        if( EditorHelper.validateText( _matchNameTxt2 ) ) {
            _cricketMatchDTO.getMatch().setName2( _matchNameTxt2.getText() );
        }
        else {
            message.append( "You must enter a match venue for the new system.\n" );
            valid = false;
        }

        // Date
        if( _matchDatePicked != null ) {
            // Date and time come from the inherited _matchDatePicked and _matchTimePicked values,
            // not from the text boxes.
            _cricketMatchDTO.getMatch().setMatchDate( _matchDatePicked );
        }
        else {
            message.append( "You must enter a match date.\n" );
            valid = false;
        }

        // Time
        if( _matchTimePicked != null ) {
            _cricketMatchDTO.getMatch().setMatchStartTime( _matchTimePicked );
        }
        else {
            message.append( "You must enter a match start time.\n" );
            valid = false;
        }

        // Teams
        if( _cricketMatchDTO.getHomeTeam() == null ) {
            message.append( "You must enter a home team.\n" );
            valid = false;
        }
        if( _cricketMatchDTO.getAwayTeam() == null ) {
            message.append( "You must enter an away team.\n" );
            valid = false;
        }
        // The same-team check runs only when both teams are set, so a missing team produces just
        // its own line. When both ids match under the == test, one extra line is added.
        if( (_cricketMatchDTO.getHomeTeam() != null) && (_cricketMatchDTO.getAwayTeam() != null) ) {
            if( _cricketMatchDTO.getHomeTeam().getId() == _cricketMatchDTO.getAwayTeam().getId() ) {
                message.append( "You cannot use the same team for HOME and AWAY.\n" );
                valid = false;
            }
        }

        // Do not overwrite prices
        if( _cricketMatchDTO.getHomeTeamFieldMember() != null )
            ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                    .setDontOverWritePrices( _doNotOverWritePricesBtn.getSelection() );
        // Both field members receive the same checkbox state. This step checks each member for
        // null, but the price steps below cast and dereference both members, so both must exist
        // for this method to complete.
        if( _cricketMatchDTO.getAwayTeamFieldMember() != null )
            ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                    .setDontOverWritePrices( _doNotOverWritePricesBtn.getSelection() );

        // Head to head
        if( ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                .getHeadToHeadPriceAndRecommendation() == null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                    .setHeadToHeadPriceAndRecommendation( new PriceAndRecommendation() );
        }
        ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation()
                .setRecommendation( _headToHeadHomeChk.getSelection() );
        // A null PriceAndRecommendation is replaced with a new one first, so the flag and price
        // have somewhere to go. The radio state is stored before the price is parsed, so it is
        // kept even when the price is rejected. A null result from convertTwoDpDecimalString
        // leaves the previous price untouched and fails validation.
        DecimalNumber h2hHomePrice = EditorHelper.convertTwoDpDecimalString( _headToHeadHomeTxt.getText() );
        if( h2hHomePrice != null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation()
                    .setPrice( h2hHomePrice );
        }
        else {
            message.append( "Invalid H2H price value.\n" );
            valid = false;
        }
        if( ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                .getHeadToHeadPriceAndRecommendation() == null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                    .setHeadToHeadPriceAndRecommendation( new PriceAndRecommendation() );
        }
        ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation()
                .setRecommendation( _headtoHeadAwayChk.getSelection() );
        // The home and away failures use the same "Invalid H2H price value." text, so two bad
        // boxes give two identical lines.
        DecimalNumber h2hAwayPrice = EditorHelper.convertTwoDpDecimalString( _headToHeadAwayTxt.getText() );
        if( h2hAwayPrice != null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation()
                    .setPrice( h2hAwayPrice );
        }
        else {
            message.append( "Invalid H2H price value.\n" );
            valid = false;
        }

        // Highest opening
        if( ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                .getHighestOpeningPriceAndRecommendation() == null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                    .setHighestOpeningPriceAndRecommendation( new PriceAndRecommendation() );
        }
        ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember()).getHighestOpeningPriceAndRecommendation()
                .setRecommendation( _highestOpeningHomeChk.getSelection() );
        // Highest opening follows the same create-if-null, store-flag, then parse-price sequence,
        // with its own message text.
        DecimalNumber hoHomePrice = EditorHelper.convertTwoDpDecimalString( _highestOpeningHomeTxt.getText() );
        if( hoHomePrice != null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                    .getHighestOpeningPriceAndRecommendation().setPrice( hoHomePrice );
        }
        else {
            message.append( "Invalid highest opening price value.\n" );
            valid = false;
        }
        if( ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                .getHighestOpeningPriceAndRecommendation() == null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                    .setHighestOpeningPriceAndRecommendation( new PriceAndRecommendation() );
        }
        ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember()).getHighestOpeningPriceAndRecommendation()
                .setRecommendation( _highestOpeningAwayChk.getSelection() );
        DecimalNumber hoAwayPrice = EditorHelper.convertTwoDpDecimalString( _highestOpeningAwayTxt.getText() );
        if( hoAwayPrice != null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                    .getHighestOpeningPriceAndRecommendation().setPrice( hoAwayPrice );
        }
        else {
            message.append( "Invalid highest opening price value.\n" );
            valid = false;
        }

        // Most sixes
        if( ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember()).getWinPriceAndRecommendation() == null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                    .setWinPriceAndRecommendation( new PriceAndRecommendation() );
        }
        ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember()).getWinPriceAndRecommendation()
                .setRecommendation( _mostSixesWinHomeChk.getSelection() );
        // The home win price is stored with the home most-sixes radio; the away win is handled the
        // same way further down.
        DecimalNumber homeWinPrice = EditorHelper.convertTwoDpDecimalString( _mostSixesWinHomeTxt.getText() );
        if( homeWinPrice != null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember()).getWinPriceAndRecommendation()
                    .setPrice( homeWinPrice );
        }
        else {
            message.append( "Invalid win price value.\n" );
            valid = false;
        }
        if( ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember()).getDrawPriceAndRecommendation() == null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember())
                    .setDrawPriceAndRecommendation( new PriceAndRecommendation() );
        }
        ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember()).getDrawPriceAndRecommendation()
                .setRecommendation( _mostSixesWinDrawChk.getSelection() );
        // The draw price and its radio go only to the home field member. Because that member's
        // draw value is created when null and then stored, the loader's home-first rule finds it
        // after any save.
        DecimalNumber homeDrawPrice = EditorHelper.convertTwoDpDecimalString( _mostSixesWinDrawTxt.getText() );
        if( homeDrawPrice != null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getHomeTeamFieldMember()).getDrawPriceAndRecommendation()
                    .setPrice( homeDrawPrice );
        }
        else {
            message.append( "Invalid draw price value.\n" );
            valid = false;
        }
        if( ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember()).getWinPriceAndRecommendation() == null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember())
                    .setWinPriceAndRecommendation( new PriceAndRecommendation() );
        }
        ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember()).getWinPriceAndRecommendation()
                .setRecommendation( _mostSixesWinAwayChk.getSelection() );
        // The away win is the last price checked; its failure text matches the home win's, so both
        // bad boxes show the same line twice.
        DecimalNumber awayWinPrice = EditorHelper.convertTwoDpDecimalString( _mostSixesWinAwayTxt.getText() );
        if( awayWinPrice != null ) {
            ((CricketFieldMemberDTO) _cricketMatchDTO.getAwayTeamFieldMember()).getWinPriceAndRecommendation()
                    .setPrice( awayWinPrice );
        }
        else {
            message.append( "Invalid win price value.\n" );
            valid = false;
        }

        // Comments
        if( EditorHelper.validateText( _comments ) ) {
            // Comments are optional. When validateText rejects the text, no message is added and
            // the match keeps its existing comments.
            _cricketMatchDTO.getMatch().setComments( _comments.getText() );
        }

        // On failure, the gathered message is shown in a modal warning dialog with a single OK
        // button. open blocks until the user closes it, and then false is returned.
        if( !valid ) {
            String[] buttonLabels = new String[]{ "OK" };
            MessageDialog dialog =
                    new MessageDialog( Application.getShell(), "Saving Cricket", null, message.toString(),
                            MessageDialog.WARNING, buttonLabels, 1 );
            dialog.open();
        }
        return valid;
    }

    /**
     * The body is empty, so calling it leaves both the widgets and the DTO as they are.
     */
    public void refreshEditorData() {

    }

}
