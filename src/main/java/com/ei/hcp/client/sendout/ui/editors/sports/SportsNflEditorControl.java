/*
 * Builds the NFL variant of the sports match editor. On top of the inherited match widgets it adds
 * head-to-head prices, line prices, a home line adjustment, a "No Line" switch, over/under points
 * and over/under prices, each price with a recommendation radio. The constructor first lays the
 * widgets out, then loads them from the match DTO, and only then attaches listeners, so loading
 * values never marks the editor dirty. While the user edits, listeners mark the editor dirty, keep
 * the read-only adjustment echoes and the over/under labels in step, and write chosen teams into
 * the DTO. On save, getAndValidateEditorData copies every widget back into the DTO's home and away
 * field members and gathers all errors into one warning dialog.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.PriceAndRecommendation;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.DecimalFieldModifyListener;
import com.ei.hcp.client.sendout.ui.util.EditorHelper;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.sports.SportsValues;
import com.ei.hcp.remoting.dto.NflFieldMemberDTO;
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
 * Uses inherited widgets (match names, date, time, team combo viewers, comments, do-not-overwrite
 * button) and the inherited _matchDataComposite. createEditor stacks each NFL section into that
 * composite in display order.
 */
public class SportsNflEditorControl extends SportsMatchEditorControl implements IConsoleEditorControl {

    private static Logger _log = LoggerFactory.getLogger(SportsNflEditorControl.class);
    
    /**
     * The match being edited, changed in place. The team listeners write into it as soon as a team
     * is picked, and getAndValidateEditorData writes everything else on save. Over/under points
     * and prices are stored only on the home field member.
     */
    private SportsMatchDTO<NflFieldMemberDTO> _nflMatchDTO;
    
    private Text _headToHeadHomeTxt;
    private Button _headToHeadHomeChk;
    private Text _headToHeadAwayTxt;
    private Button _headtoHeadAwayChk;
    
    private Text _lineHomeTxt;
    /**
     * A read-only box at the left of the line row that echoes the home adjustment typed into
     * _lineAdjustmentTxt. It is refreshed when loading and when that box loses focus.
     */
    private Text _lineAdjustmentHomeLbl;
    private Text _lineAdjustmentTxt;
    private Button _lineHomeChk;
    
    /**
     * A read-only box at the right of the line row that shows the home adjustment with its sign
     * flipped. For example, a home adjustment of 1.5 shows -1.5 here, and -2.5 shows 2.5.
     */
    private Text _lineAdjustmentAwayLbl;
    private Text _lineAwayTxt;
    private Button _lineAwayChk;
    /**
     * A check box rather than a radio, so it toggles on its own. While it is ticked, setupLine
     * disables the line inputs and validation skips line prices and the adjustment.
     */
    private Button _noLineChk;
    
    private Text _oversUndersPointsTxt;
    /**
     * The text of these two labels is rebuilt by updatePointsLabels so they show the current
     * points in brackets.
     */
    private Label _oversLabel;
    private Label _undersLabel;
    private Text _oversTxt;
    private Button _oversChk;
    private Text _undersTxt;
    private Button _undersChk;

    /**
     * The trailing space separates the word from the bracketed points that updatePointsLabels
     * appends, giving for example "Over (47.5)".
     */
    private static String OVERS_LABEL = "Over ";
    private static String UNDERS_LABEL = "Under ";
    
    /**
     * Used to flip an adjustment's sign between home and away by adding or stripping a leading
     * minus in the text.
     */
    private static String MINUS = "-";
    
    /**
     * The super call receives the match inside the DTO plus the "NFL" tag. The DTO itself is kept
     * here because the NFL field members are only reachable through it.
     */
    public SportsNflEditorControl(IEditorSite site, SportsNflEditor editor, Composite parent, EditorMode mode, SportsMatchDTO<NflFieldMemberDTO> nflMatchDTO) {
        super(parent, site, editor, mode, nflMatchDTO.getMatch(), "NFL");
            
        this._nflMatchDTO = nflMatchDTO;
        
        // Must run before fillEditorData and addFieldListeners, because both use the widget fields
        // created here.
        createEditor(parent, mode);
        
        // Runs before listeners exist. Text.setText fires modify events, so filling later would
        // mark a freshly opened editor dirty.
        fillEditorData();
        addFieldListeners();
    }
    
    /**
     * Creates the editor
     */
    private void createEditor(Composite parent, EditorMode mode) {
        
        //-------------------- H2H PRICES AND RECOMMENDATIONS ----------------------------
        Composite htoHComposite = new Composite(_matchDataComposite, SWT.NONE);
        // Five columns hold one row: home price, home radio, "H2H" label, away radio, away price.
        // SWT groups radio buttons that share a parent, so this composite makes the two H2H radios
        // mutually exclusive for user clicks.
        GridLayout htoHLCompositeGridLayout = new GridLayout(5, false);
        htoHLCompositeGridLayout.marginWidth = 0;
        htoHLCompositeGridLayout.marginHeight = 0;
        htoHComposite.setLayout(htoHLCompositeGridLayout);
        htoHComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));

        _headToHeadHomeTxt = new Text(htoHComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData headToHeadHomeTextData = new GridData(GridData.CENTER);
        headToHeadHomeTextData.widthHint = 100;
        _headToHeadHomeTxt.setLayoutData(headToHeadHomeTextData);
        _headToHeadHomeTxt.setFont(Application.getUIRenderData().getDefaultFont());
        
        // The home H2H recommendation. It shares the composite with _headtoHeadAwayChk, so picking
        // one clears the other.
        _headToHeadHomeChk = new Button(htoHComposite, SWT.RADIO);

        Label htoHLabel = new Label(htoHComposite, SWT.LEFT);
        htoHLabel.setText("H2H");
        htoHLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _headtoHeadAwayChk = new Button(htoHComposite, SWT.RADIO);

        _headToHeadAwayTxt = new Text(htoHComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData headToHeadAwayTextData = new GridData(GridData.CENTER);
        headToHeadAwayTextData.widthHint = 100;
        _headToHeadAwayTxt.setLayoutData(headToHeadAwayTextData);
        _headToHeadAwayTxt.setFont(Application.getUIRenderData().getDefaultFont());

        //-------------------- LINE ADJUSTMENT ----------------------------
        Composite lineAdjComposite = new Composite(_matchDataComposite, SWT.NONE);
        // Two columns hold the "Home Team Line:" label and the editable adjustment box. Only the
        // home value is typed; the away value is derived by flipping its sign.
        GridLayout lineAdjCompositeLayout = new GridLayout(2, false);
        lineAdjCompositeLayout.marginWidth = 105;
        lineAdjCompositeLayout.marginHeight = 0;
        lineAdjComposite.setLayout(lineAdjCompositeLayout);
        lineAdjComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        
        Label lineAdjLabel = new Label(lineAdjComposite, SWT.LEFT);
        lineAdjLabel.setText("Home Team Line: ");
        lineAdjLabel.setFont(Application.getUIRenderData().getDefaultFont());
        
        _lineAdjustmentTxt = new Text(lineAdjComposite, SWT.SINGLE | SWT.BORDER | SWT.CENTER);
        GridData lineAdjTextData = new GridData(GridData.CENTER);
        lineAdjTextData.widthHint = 100;
        _lineAdjustmentTxt.setLayoutData(lineAdjTextData);
        _lineAdjustmentTxt.setFont(Application.getUIRenderData().getDefaultFont());
        
        
        //-------------------- LINES ----------------------------
        Composite lineComposite = new Composite(_matchDataComposite, SWT.NONE);
        // One row of seven widgets: home adjustment echo, home price, home radio, "Line" label,
        // away radio, away price, away adjustment echo. The two line radios are exclusive because
        // they share this composite.
        GridLayout lineCompositeGridLayout = new GridLayout(9, false);
        lineCompositeGridLayout.marginWidth = 10;
        lineCompositeGridLayout.marginHeight = 10;
        lineComposite.setLayout(lineCompositeGridLayout);
        lineComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
        
        _lineAdjustmentHomeLbl = new Text(lineComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData lineAdjHomeLblData = new GridData(GridData.CENTER);
        lineAdjHomeLblData.widthHint = 50;
        _lineAdjustmentHomeLbl.setLayoutData(lineAdjHomeLblData);
        _lineAdjustmentHomeLbl.setFont(Application.getUIRenderData().getDefaultFont());
        // Display only. The value is copied here from _lineAdjustmentTxt, and setupLine never
        // disables this echo.
        _lineAdjustmentHomeLbl.setEditable(false);
        // Blank text so the box shows empty until an adjustment is loaded or entered.
        _lineAdjustmentHomeLbl.setText("   ");
        
        _lineHomeTxt = new Text(lineComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData lineHomeTextData = new GridData(GridData.CENTER);
        lineHomeTextData.widthHint = 100;
        _lineHomeTxt.setLayoutData(lineHomeTextData);
        _lineHomeTxt.setFont(Application.getUIRenderData().getDefaultFont());
        
        // The home line recommendation, exclusive with _lineAwayChk through the shared parent
        // composite.
        _lineHomeChk = new Button(lineComposite, SWT.RADIO);
        
        Label lineLabel = new Label(lineComposite, SWT.LEFT);
        lineLabel.setText("Line");
        lineLabel.setFont(Application.getUIRenderData().getDefaultFont());
        
        _lineAwayChk = new Button(lineComposite, SWT.RADIO);

        _lineAwayTxt = new Text(lineComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData lineAwayTextData = new GridData(GridData.CENTER);
        lineAwayTextData.widthHint = 100;
        _lineAwayTxt.setLayoutData(lineAwayTextData);
        _lineAwayTxt.setFont(Application.getUIRenderData().getDefaultFont());

        _lineAdjustmentAwayLbl = new Text(lineComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData lineAdjAwayLblData = new GridData(GridData.CENTER);
        lineAdjAwayLblData.widthHint = 50;
        _lineAdjustmentAwayLbl.setLayoutData(lineAdjAwayLblData);
        _lineAdjustmentAwayLbl.setFont(Application.getUIRenderData().getDefaultFont());
        // Display only. It holds the sign-flipped copy of the home adjustment.
        _lineAdjustmentAwayLbl.setEditable(false);
        _lineAdjustmentAwayLbl.setText("   ");
        
        //------------------------------------NO LINE ----------------------------------------
        
        Composite noLineComposite = new Composite(_matchDataComposite, SWT.NONE);
        GridLayout noLineCompositeLayout = new GridLayout(2, false);
        noLineCompositeLayout.marginWidth = 0;
        noLineCompositeLayout.marginHeight = 0;
        noLineComposite.setLayout(noLineCompositeLayout);
        noLineComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
        
        Label noLineLabel = new Label(noLineComposite, SWT.LEFT);
        noLineLabel.setText("No Line");
        noLineLabel.setFont(Application.getUIRenderData().getDefaultFont());

        // Toggling this calls setupLine through its listener, and its state is saved as the noLine
        // flag on both field members.
        _noLineChk = new Button(noLineComposite, SWT.CHECK);
                
        //-------------------- OVERS UNDERS POINTS ----------------------------
        Composite overUnderPointsComposite = new Composite(_matchDataComposite, SWT.NONE);
        GridLayout overUnderPointsCompositeGridLayout = new GridLayout(2, false);
        overUnderPointsCompositeGridLayout.marginWidth = 0;
        overUnderPointsCompositeGridLayout.marginHeight = 0;
        overUnderPointsComposite.setLayout(overUnderPointsCompositeGridLayout);
        overUnderPointsComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
        
        Label pointsLabel = new Label(overUnderPointsComposite, SWT.LEFT);
        pointsLabel.setText("Points");
        pointsLabel.setFont(Application.getUIRenderData().getDefaultFont());
        
        // Parsed on save as a one-decimal value and stored in tenths. Losing focus refreshes the
        // Over/Under labels.
        _oversUndersPointsTxt = new Text(overUnderPointsComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData pointsTextData = new GridData(GridData.CENTER);
        pointsTextData.widthHint = 100;
        _oversUndersPointsTxt.setLayoutData(pointsTextData);
        _oversUndersPointsTxt.setFont(Application.getUIRenderData().getDefaultFont());
        
        //-------------------- OVER UNDERS PRICES AND RECOMMENDATIONS ----------------------------
        Composite overUnderComposite = new Composite(_matchDataComposite, SWT.NONE);
        // Four columns give two rows. The first row is the Over label, a blank, the Under label
        // and a blank. The second row is the overs price, overs radio, unders price and unders
        // radio, so each label sits above its price.
        GridLayout overUnderCompositeGridLayout = new GridLayout(4, false);
        overUnderCompositeGridLayout.marginWidth = 0;
        overUnderCompositeGridLayout.marginHeight = 0;
        overUnderComposite.setLayout(overUnderCompositeGridLayout);
        overUnderComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
        
        _oversLabel = new Label(overUnderComposite, SWT.LEFT);
        _oversLabel.setText(OVERS_LABEL);
        _oversLabel.setFont(Application.getUIRenderData().getDefaultFont());
        _oversLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
        
        // A filler cell so the Under label lands in the third column, above _undersTxt.
        Label blankOverUnderLabel = new Label(overUnderComposite, SWT.LEFT);
        blankOverUnderLabel.setText("  ");

        _undersLabel = new Label(overUnderComposite, SWT.LEFT);
        _undersLabel.setText(UNDERS_LABEL);
        _undersLabel.setFont(Application.getUIRenderData().getDefaultFont());
        _undersLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
        
        Label blankOverUnderLabel2 = new Label(overUnderComposite, SWT.LEFT);
        blankOverUnderLabel2.setText("  ");

        _oversTxt = new Text(overUnderComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData oversTextData = new GridData(GridData.CENTER);
        oversTextData.widthHint = 100;
        _oversTxt.setLayoutData(oversTextData);
        _oversTxt.setFont(Application.getUIRenderData().getDefaultFont());

        // Shares the composite with _undersChk, so the overs and unders recommendations are
        // mutually exclusive for user clicks.
        _oversChk = new Button(overUnderComposite, SWT.RADIO);
        
        _undersTxt = new Text(overUnderComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData undersTextData = new GridData(GridData.CENTER);
        undersTextData.widthHint = 100;
        _undersTxt.setLayoutData(undersTextData);
        _undersTxt.setFont(Application.getUIRenderData().getDefaultFont());
        
        _undersChk = new Button(overUnderComposite, SWT.RADIO);
    }
    
    /**
     * Rebuilds both over/under labels from the points box. With points "47.5" they become "Over
     * (47.5)" and "Under (47.5)". When EditorHelper.validateText rejects the box, the labels keep
     * whatever text they had.
     */
    private void updatePointsLabels() {
        if (EditorHelper.validateText(_oversUndersPointsTxt)) {
            StringBuffer lblBuffer = new StringBuffer("(");
            lblBuffer.append(_oversUndersPointsTxt.getText());
            lblBuffer.append(")");
            _oversLabel.setText(OVERS_LABEL + lblBuffer.toString());
            _undersLabel.setText(UNDERS_LABEL + lblBuffer.toString());
        }
    }
    
    /**
     * Fills the widgets for the current mode. ADD sets defaults, EDIT copies prices,
     * recommendations, adjustment, points and flags from the DTO's field members. In EDIT mode the
     * home field member is cast and dereferenced for every market, and the away member for the H2H
     * and line markets, so the DTO must carry both members.
     */
    @Override
    protected void fillEditorData() {
        // The superclass fills the shared match widgets before the NFL sections are filled.
        super.fillEditorData();
        
        // Add mode
        if (this._mode.equals(EditorMode.ADD)) {
            // A new match starts with the home H2H, home line and overs recommendations chosen and
            // No Line unticked.
            this._headToHeadHomeChk.setSelection(true);
            this._lineHomeChk.setSelection(true);
            this._noLineChk.setSelection(false);
            this._oversChk.setSelection(true);

            // Seeds the default points and then updates the labels. Listeners are not attached
            // yet, so this does not dirty the editor.
            this._oversUndersPointsTxt.setText(SportsValues.NFL_OVER_UNDER_POINTS.toString());
            updatePointsLabels();
        }
        
        // Edit mode
        if (this._mode.equals(EditorMode.EDIT)) {
            
            // Selects each team in its combo only when both the field member and the team are
            // present; otherwise the combo is left as the superclass filled it.
            if (this._nflMatchDTO.getHomeTeamFieldMember() != null && this._nflMatchDTO.getHomeTeam() != null) {
                _log.debug("Setting the Home team");
                // The post-selection listener that writes into the DTO is added later by
                // addFieldListeners, so this selection only updates the display.
                this._homeTeamComboViewer.setSelection(new StructuredSelection(this._nflMatchDTO.getHomeTeam()), true);
            }
            if (this._nflMatchDTO.getAwayTeamFieldMember() != null && this._nflMatchDTO.getAwayTeam() != null) {
                _log.debug("Setting the Away team");
                this._awayTeamComboViewer.setSelection(new StructuredSelection(this._nflMatchDTO.getAwayTeam()), true);
            }
                    
            //HEAD TO HEAD
            if (((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation() != null) {
                PriceAndRecommendation homeHeadToHead = ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation();
                    
                // A market entry may exist without a price. The recommendation is still applied
                // and the text box stays empty.
                if (homeHeadToHead.getPrice() != null) {
                    this._headToHeadHomeTxt.setText(homeHeadToHead.getPrice().toString());
                }
                this._headToHeadHomeChk.setSelection(homeHeadToHead.isRecommendation());
            }
            if (((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation() != null) {
                PriceAndRecommendation awayHeadToHead = ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation();
                if (awayHeadToHead.getPrice() != null) {
                    this._headToHeadAwayTxt.setText(awayHeadToHead.getPrice().toString());
                }
                this._headtoHeadAwayChk.setSelection(awayHeadToHead.isRecommendation());
            }
            //LINES
            if (((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getLinePriceAndRecommendation() != null) {
                PriceAndRecommendation homeLine = ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getLinePriceAndRecommendation();
                if (homeLine.getPrice() != null) {
                    this._lineHomeTxt.setText(homeLine.getPrice().toString());
                }
                this._lineHomeChk.setSelection(homeLine.isRecommendation());
            }
            if (((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getLinePriceAndRecommendation() != null) {
                PriceAndRecommendation awayLine = ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getLinePriceAndRecommendation();
                if (awayLine.getPrice() != null) {
                    this._lineAwayTxt.setText(awayLine.getPrice().toString());
                }
                this._lineAwayChk.setSelection(awayLine.isRecommendation());
            }
            
            //LINE ADJUSTMENT
            if (((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getLineAdjustMentInTenths() != null) {
                //line adjustment is in tenths. This DecimalNumber handles that OK.
                int adj = ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getLineAdjustMentInTenths();
                // The adjustment is held in tenths. For example, 15 tenths is displayed as 1.5,
                // and the same text fills both the editable box and the home echo.
                DecimalNumber homeLineAdj = new DecimalNumber(adj, 1, 1);
                if (homeLineAdj != null) {
                    this._lineAdjustmentTxt.setText(homeLineAdj.toString());
                    this._lineAdjustmentHomeLbl.setText(homeLineAdj.toString());
                    String awayAdj = null;
                    // The away adjustment has the opposite sign of the home adjustment
                    if (homeLineAdj.getDecimalShiftedValue() > 0) {
                        awayAdj = MINUS + homeLineAdj.toString();
                    }
                    else {
                        awayAdj = homeLineAdj.toString().replace(MINUS, "");
                    }
                    this._lineAdjustmentAwayLbl.setText(awayAdj);
                }
            }
            
            // Applied after the line values are loaded, so disabled line fields still display the
            // stored prices and adjustment.
            this._noLineChk.setSelection(((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).isNoLine());
            setupLine(!this._noLineChk.getSelection());

            //OVERS UNDERS POINTS
            if (((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getOversUndersPointsInTenths() != null) {
                //points is in tenths, this DecimalNumber handles it just fine
                int points = ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getOversUndersPointsInTenths();
                // Points use the same tenths encoding, so 475 is shown as 47.5 and the labels are
                // refreshed to match.
                DecimalNumber pointsVal = new DecimalNumber(points, 1, 1);
                
                if (pointsVal != null) {
                    this._oversUndersPointsTxt.setText(pointsVal.toString());
                    updatePointsLabels();
                }
            } 
        
                    
            //OVERS PRICE AND RECOMMENDATION
            PriceAndRecommendation oversPrice = null;
            // Overs and unders are normally saved on the home member. The away member is only
            // consulted when the home member has none.
            if (((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getOversPriceAndRecommendation() != null) {
                oversPrice = ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getOversPriceAndRecommendation();
            }
            else if (((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getOversPriceAndRecommendation()  != null) {
                oversPrice = ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getOversPriceAndRecommendation();
            }
            
            if (oversPrice != null) {
                if (oversPrice.getPrice() != null) {
                    this._oversTxt.setText(oversPrice.getPrice().toString());
                }
                this._oversChk.setSelection(oversPrice.isRecommendation());
            }
            
            //UNDERS PRICE AND RECOMMENDATION
            PriceAndRecommendation undersPrice = null;
            if (((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getUndersPriceAndRecommendation() != null) {
                undersPrice = ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getUndersPriceAndRecommendation();
            }
            else if (((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getUndersPriceAndRecommendation()  != null) {
                undersPrice = ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getUndersPriceAndRecommendation();
            }
            
            if (undersPrice != null) {
                if (undersPrice.getPrice() != null) {
                    this._undersTxt.setText(undersPrice.getPrice().toString());
                }
                this._undersChk.setSelection(undersPrice.isRecommendation());
            }
            
            //Do not overwrite prices checkbox
            if (this._nflMatchDTO.getHomeTeamFieldMember() != null) {
                this._doNotOverWritePricesBtn.setSelection(((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).isDontOverWritePrices());
            }
            else if (this._nflMatchDTO.getAwayTeamFieldMember() != null) {
                this._doNotOverWritePricesBtn.setSelection(((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).isDontOverWritePrices());
            }
        }
    }
    
    /**
     * Turns the line section on or off as a whole: both line prices, both line radios and the
     * adjustment box. The two read-only adjustment echoes are left untouched.
     */
    private void setupLine(boolean line) {
        _lineHomeTxt.setEnabled(line);
        _lineAwayTxt.setEnabled(line);
        _lineHomeChk.setEnabled(line);
        _lineAwayChk.setEnabled(line);
        _lineAdjustmentTxt.setEnabled(line);
    }
    
    
    @Override
    protected void addFieldListeners() {
        super.addFieldListeners();
        
        // One shared listener that only flags the editor dirty. It is added to every free-text
        // field, both inherited and NFL-specific.
        ModifyListener textChanged = new ModifyListener() {
            
            @Override
            public void modifyText(ModifyEvent e) {
                _editor.setIsDirty(true);
            }
        };
        
        _matchNameTxt.addModifyListener(textChanged);
        _matchNameTxt2.addModifyListener(textChanged);
        _matchDateTxt.addModifyListener(textChanged);
        _matchStartTimeTxt.addModifyListener(textChanged);
        
        // Home Team
        _homeTeamComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                _editor.setIsDirty(true);
                // Ignores selections whose first element is not a team, such as an empty
                // selection. In that case the DTO's home team is left unchanged, although the
                // editor is still marked dirty.
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                if (selection.getFirstElement() instanceof SportsTeamDTO) {
                    SportsTeamDTO team = (SportsTeamDTO) selection.getFirstElement();
                    _nflMatchDTO.setHomeTeam(team);
                }
            }
        });
        
        // Away team
        _awayTeamComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                _editor.setIsDirty(true);
                // The same handling as the home combo, writing the away team into the DTO.
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                if (selection.getFirstElement() instanceof SportsTeamDTO) {
                    SportsTeamDTO team = (SportsTeamDTO) selection.getFirstElement();
                    _nflMatchDTO.setAwayTeam(team);
                }
            }
        });
        
        //H2H Prices
        _headToHeadHomeTxt.addModifyListener(new DecimalFieldModifyListener());
        _headToHeadHomeTxt.addModifyListener(textChanged);
        _headToHeadAwayTxt.addModifyListener(new DecimalFieldModifyListener());
        _headToHeadAwayTxt.addModifyListener(textChanged);
        
        //Lines price
        _lineHomeTxt.addModifyListener(new DecimalFieldModifyListener());
        _lineHomeTxt.addModifyListener(textChanged);
        
        //Line adjustment price
        _lineAdjustmentTxt.addModifyListener(new DecimalFieldModifyListener());
        _lineAdjustmentTxt.addModifyListener(textChanged);
        // The echoes are refreshed on focus loss rather than on every keystroke, so they change
        // only after the user leaves the box.
        _lineAdjustmentTxt.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                // Copies the typed home value to the left echo and its sign-flipped form to the
                // right echo. Text that validateText rejects leaves both echoes as they were.
                if (EditorHelper.validateText(_lineAdjustmentTxt)) {
                    String text = _lineAdjustmentTxt.getText();
                    _lineAdjustmentHomeLbl.setText(text);
                    String away = null;
                    // Flipping is purely textual. "-2.5" becomes "2.5", while "2.5" becomes
                    // "-2.5".
                    if (text.contains(MINUS)) {
                        away = text.replace(MINUS, "");
                    }
                    else {
                        away = MINUS + text;
                    }
                    _lineAdjustmentAwayLbl.setText(away);
                }
            }
        });
        
        _lineAwayTxt.addModifyListener(new DecimalFieldModifyListener());
        _lineAwayTxt.addModifyListener(textChanged);
        
        //Radio Button
        SelectionListener radioSelectionListener = new SelectionAdapter() {
            // All price recommendation radios share this listener, which only marks the editor
            // dirty. Their values are read from the widgets at save time.
            public void widgetSelected(SelectionEvent event) {
                _editor.setIsDirty(true);
            }
        };
        
        this._headToHeadHomeChk.addSelectionListener(radioSelectionListener);
        this._headtoHeadAwayChk.addSelectionListener(radioSelectionListener);
        this._lineHomeChk.addSelectionListener(radioSelectionListener);
        this._lineAwayChk.addSelectionListener(radioSelectionListener);
        
        //NO Line
        this._noLineChk.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Marks the editor dirty and enables the line inputs exactly when the box is
                // unticked.
                _editor.setIsDirty(true);
                setupLine(!_noLineChk.getSelection());
            }
        });
       
        //Over/Under Points
        _oversUndersPointsTxt.addModifyListener(textChanged);
        _oversUndersPointsTxt.addModifyListener(new DecimalFieldModifyListener());
        _oversUndersPointsTxt.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                // Keeps the bracketed points in the Over/Under labels in step with the points box
                // once the user leaves it.
                updatePointsLabels();
            }
        });
        //Over price
        _oversTxt.addModifyListener(textChanged);
        _oversTxt.addModifyListener(new DecimalFieldModifyListener());
        
        //Under price
        _undersTxt.addModifyListener(textChanged);
        _undersTxt.addModifyListener(new DecimalFieldModifyListener());
        
        //Over under recommendations
        _oversChk.addSelectionListener(radioSelectionListener);
        _undersChk.addSelectionListener(radioSelectionListener);
        
        _comments.addModifyListener(textChanged);
    }

    @Override
    public boolean getAndValidateEditorData() {
        
        // Every check runs even after an earlier failure, so all problems are listed in one
        // dialog. Values that do pass are written into the DTO even when the overall result is
        // false.
        boolean valid = true;
        // Error lines are appended under this heading and shown only if at least one check fails.
        StringBuilder message = new StringBuilder("Unable to save due to: \n\n");
        
        // Match name
        if (EditorHelper.validateText(_matchNameTxt)) {
            this._nflMatchDTO.getMatch().setName(_matchNameTxt.getText());
        } else {
            message.append("You must enter a match name.\n");
            valid = false;
        }
        
        // Match name (2)
        if (EditorHelper.validateText(_matchNameTxt2)) {
            this._nflMatchDTO.getMatch().setName2(_matchNameTxt2.getText());
        } else {
            message.append("You must enter a match name for the new system.\n");
            valid = false;
        }
        
        // Date picked
        if (this._matchDatePicked != null) {
            // Date and time are taken from the pickers' stored values, not from the text boxes; a
            // null value means nothing was picked.
            this._nflMatchDTO.getMatch().setMatchDate(this._matchDatePicked);
        } else {
            message.append("You must enter a match date.\n");
            valid = false;
        }
        
        // Time picked
        if (this._matchTimePicked != null) {
            this._nflMatchDTO.getMatch().setMatchStartTime(this._matchTimePicked);
        } else {
            message.append("You must enter a match start time.\n");
            valid = false;
        }
        
        //HOME TEAM
        if (this._nflMatchDTO.getHomeTeam() == null) {
            message.append("You must enter a home team.\n");
            valid = false;
        }
        //AWAY TEAM
        if (this._nflMatchDTO.getAwayTeam() == null) {
            message.append("You must enter an away team.\n");
            valid = false;
        } 
        //Are they the same
        if (this._nflMatchDTO.getHomeTeam() != null && 
                this._nflMatchDTO.getAwayTeam() != null && 
                this._nflMatchDTO.getHomeTeam().getId() == this._nflMatchDTO.getAwayTeam().getId()) {
            // Compares team ids, and only when both teams are set; the null cases were already
            // reported just above.
            message.append("You cannot use the same team for HOME and AWAY.\n");
            valid = false;
        }
        
        // The same do-not-overwrite flag is written to both members, so either one can be read
        // back when loading.
        if (this._nflMatchDTO.getHomeTeamFieldMember() != null) {
            ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).setDontOverWritePrices(this._doNotOverWritePricesBtn.getSelection());
        }
        if (this._nflMatchDTO.getAwayTeamFieldMember() != null) {
            ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).setDontOverWritePrices(this._doNotOverWritePricesBtn.getSelection());
        }
        
        
        //H2H PRICES AND RECOMMENDATIONS
        if (((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation() == null) {
            ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).setHeadToHeadPriceAndRecommendation(new PriceAndRecommendation());
        }
        ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation().setRecommendation(this._headToHeadHomeChk.getSelection());
        // convertTwoDpDecimalString returning null is treated as an invalid price. On failure the
        // recommendation has already been stored, but the old price is kept.
        DecimalNumber h2hHomePrice = EditorHelper.convertTwoDpDecimalString(_headToHeadHomeTxt.getText());
        if (h2hHomePrice != null) {
            ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation().setPrice(h2hHomePrice);
        }
        else {
            message.append("Invalid H2H price value.\n");
            valid = false;
        }
        
        if (((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation() == null) {
            ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).setHeadToHeadPriceAndRecommendation(new PriceAndRecommendation());
        }
        ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation().setRecommendation(this._headtoHeadAwayChk.getSelection());
        // The away H2H entry is created on demand, given the radio's state, and then gets its
        // price parsed the same way as the home entry.
        DecimalNumber h2hAwayPrice = EditorHelper.convertTwoDpDecimalString(_headToHeadAwayTxt.getText());
        if (h2hAwayPrice != null) {
            ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation().setPrice(h2hAwayPrice);
        }
        else {
            message.append("Invalid H2H price value.\n");
            valid = false;            
        }

        //No Line Box
        if (!this._noLineChk.getSelection()) {
            
            //LINE PRICES (ONLY VALIDATED IF NO LINE BOX ISN'T TICKED)
            if (((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getLinePriceAndRecommendation() == null) {
                ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).setLinePriceAndRecommendation(new PriceAndRecommendation());
            }
            ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getLinePriceAndRecommendation().setRecommendation(this._lineHomeChk.getSelection());
            // Reached only when No Line is unticked. With it ticked, the line prices,
            // recommendations and adjustments already on the DTO are left unchanged.
            DecimalNumber lineHomePrice = EditorHelper.convertTwoDpDecimalString(_lineHomeTxt.getText());
            if (lineHomePrice != null) {
                ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getLinePriceAndRecommendation().setPrice(lineHomePrice);
            }
            else {
                message.append("Invalid line price value.\n");
                valid = false;
            }
            
            if (((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getLinePriceAndRecommendation() == null) {
                ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).setLinePriceAndRecommendation(new PriceAndRecommendation());
            }
            ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getLinePriceAndRecommendation().setRecommendation(this._lineAwayChk.getSelection());
            DecimalNumber lineAwayPrice = EditorHelper.convertTwoDpDecimalString(_lineAwayTxt.getText());
            if (lineAwayPrice != null) {
                ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).getLinePriceAndRecommendation().setPrice(lineAwayPrice);
            }
            else {
                message.append("Invalid line price value.\n");
                valid = false;
            }
            
            //HOME LINE ADJUSTMENT
            //LINE ADJUSTMENT IS AN INTEGER - IT STORES THE VALUE IN TENTHS - EG 1.5 IS 15. 
            if (EditorHelper.validateText(_lineAdjustmentTxt)) {
                // When validateText rejects the box, this block is skipped without any error
                // message, so the DTO keeps its previous adjustments. For example, home text "1.5"
                // yields away text "-1.5", stored as 15 and -15 tenths.
                String homeAdjText = _lineAdjustmentTxt.getText();
                String awayAdjText = null;
                if (homeAdjText.contains("-")) {
                    awayAdjText = homeAdjText.replace("-", "");
                }
                else {
                    awayAdjText = "-" + homeAdjText;
                }
                DecimalNumber lineAdjHome = EditorHelper.convertOneDpDecimalString(homeAdjText);
                DecimalNumber lineAdjAway = EditorHelper.convertOneDpDecimalString(awayAdjText);
                
                // Both sides are stored only if both texts parse, so home and away never end up
                // out of sign-step.
                if (lineAdjHome != null && lineAdjAway != null) {
                    ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).setLineAdjustMentInTenths((int)lineAdjHome.getDecimalShiftedValue());
                    ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).setLineAdjustMentInTenths((int)lineAdjAway.getDecimalShiftedValue());
                }
                else {
                    message.append("Invalid line adjustment price value.\n");
                    valid = false;
                }
            }
        }
        
        //NO LINE
        ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).setNoLine(this._noLineChk.getSelection());
        ((NflFieldMemberDTO)this._nflMatchDTO.getAwayTeamFieldMember()).setNoLine(this._noLineChk.getSelection());

        //OVER UNDERS POINTS
        if (EditorHelper.validateText(_oversUndersPointsTxt)) {
            // Points are required and stored in tenths on the home member only; for example,
            // "47.5" is stored as 475.
            DecimalNumber overUnderPoints = EditorHelper.convertOneDpDecimalString(_oversUndersPointsTxt.getText());
            if (overUnderPoints != null) {
                ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).setOversUndersPointsInTenths((int) overUnderPoints.getDecimalShiftedValue());
            } else {
                // The box has text but it does not parse as a one-decimal number.
                valid = false;
                message.append("You must enter a valid over/under points value.\n");
            }
        } else {
            // validateText rejected the box, which is reported as missing points.
            valid = false;
            message.append("You must enter an over/under points value.\n");
        }
        
        //OVERS PRICE AND RECOMMENDATION (STORED ON THE HOME MEMBER)
        if (((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getOversPriceAndRecommendation() == null) {
            ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).setOversPriceAndRecommendation(new PriceAndRecommendation());
        }
        ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getOversPriceAndRecommendation().setRecommendation(this._oversChk.getSelection());
        // Overs and unders are saved only on the home member, which matches fillEditorData reading
        // the home member first.
        DecimalNumber oversPrice = EditorHelper.convertTwoDpDecimalString(_oversTxt.getText());
        if (oversPrice != null) {
            ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getOversPriceAndRecommendation().setPrice(oversPrice);
        }
        else {
            message.append("Invalid overs price value.\n");
            valid = false;
        }
        
       //UNDERS PRICE AND RECOMMENDATION (STORED ON THE HOME MEMBER)
        if (((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getUndersPriceAndRecommendation() == null) {
            ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).setUndersPriceAndRecommendation(new PriceAndRecommendation());
        }
        ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getUndersPriceAndRecommendation().setRecommendation(this._undersChk.getSelection());
        // The unders entry follows the same pattern as overs: create it if absent, store the radio
        // state, then store the price only if it parses.
        DecimalNumber undersPrice = EditorHelper.convertTwoDpDecimalString(_undersTxt.getText());
        if (undersPrice != null) {
            ((NflFieldMemberDTO)this._nflMatchDTO.getHomeTeamFieldMember()).getUndersPriceAndRecommendation().setPrice(undersPrice);
        }
        else {
            message.append("Invalid unders price value.\n");
            valid = false;
        }
        
        // Comments
        if (EditorHelper.validateText(_comments)) {
            // Comments are optional. When validateText rejects the box, the match keeps its
            // existing comments and no error is added.
            this._nflMatchDTO.getMatch().setComments(_comments.getText());
        }
        
        if (!valid) {
            String[] buttonLabels = new String[1];
            buttonLabels[0] = "OK";
            // A modal warning listing every collected problem. It blocks until it is dismissed,
            // and the method then returns false.
            MessageDialog dialog = new MessageDialog(Application.getShell(), "Saving NFL", null, message.toString(), MessageDialog.WARNING, buttonLabels, 1);
            dialog.open();
            
        }
        return valid;
    }
    
    /**
     * Has an empty body, so calling it leaves the widgets and the DTO unchanged.
     */
    public void refreshEditorData() {
        
        
    }
}
