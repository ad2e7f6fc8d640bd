/*
 * Builds and drives an SWT form for one football match on top of the generic match editor it
 * extends. It moves data both ways between the widgets and a SportsMatchDTO whose two field
 * members each carry head-to-head, line, line-adjustment, no-line and two odds-range prices. The
 * constructor lays out the widgets and loads them from the DTO in EDIT mode or sets default radios
 * in ADD mode. It then attaches listeners that mark the owning editor dirty and, for the team
 * combos, write the chosen team straight into the DTO. getAndValidateEditorData is the save path:
 * it copies every field it can parse into the DTO and reports every field it cannot in one warning
 * dialog.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.PriceAndRecommendation;
import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.DecimalFieldModifyListener;
import com.ei.hcp.client.sendout.ui.util.EditorHelper;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.FootballFieldMemberDTO;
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
 * Relies on inherited widgets and state: _matchDataComposite as the parent of every row built
 * here, the team combo viewers, match name, date and time fields, the do-not-overwrite button, the
 * comments box, _mode and _editor. All of these must already exist when createEditor and
 * fillEditorData run from the constructor.
 */
public class SportsFootballEditorControl extends SportsMatchEditorControl implements IConsoleEditorControl {
    private static Logger _log = LoggerFactory.getLogger(SportsFootballEditorControl.class);
    /**
     * The same DTO object passed to the constructor. fillEditorData reads it, the team listeners
     * update its home and away teams live, and getAndValidateEditorData writes the rest of the
     * form into it. The caller therefore sees every change without any copy step.
     */
    private SportsMatchDTO<FootballFieldMemberDTO> _footballMatchDTO;

    /**
     * Home head-to-head price; its radio shares a composite with the away radio, so a user click
     * selects only one of the pair.
     */
    private Text _headToHeadHomeTxt;
    private Button _headToHeadHomeChk;

    private Text _headToHeadAwayTxt;
    private Button _headtoHeadAwayChk;

    /**
     * Home and away line prices. These, their radios and _lineAdjustmentTxt are enabled and
     * disabled together by setupLine when No Line changes.
     */
    private Text _lineHomeTxt;
    /**
     * Read-only Text used as a label that echoes the home adjustment; _lineAdjustmentAwayLbl shows
     * the same value with its sign flipped.
     */
    private Text _lineAdjustmentHomeLbl;
    /**
     * The only editable adjustment field. Its text is the home-side value, and the away value is
     * always derived from it by a sign flip.
     */
    private Text _lineAdjustmentTxt;
    private Button _lineHomeChk;
    private Text _lineAdjustmentAwayLbl;

    private Text _lineAwayTxt;
    private Button _lineAwayChk;
    /**
     * When ticked, this checkbox disables the line inputs and makes getAndValidateEditorData skip
     * reading them. Its state is saved as the noLine flag on both field members.
     */
    private Button _noLineChk;

    /**
     * The four odds-range captions start blank and get sport-specific text from
     * setOddsRangesLabels. Their radios share one composite, so a user click selects only one of
     * all four.
     */
    private Label _oddsLowRangeHomeLbl;
    private Text _oddsLowRangePriceHomeTeamTxt;
    private Button _oddsLowRangePriceHomeTeamChk;

    private Label _oddsHighRangeHomeLbl;
    private Text _oddsHighRangePriceHomeTeamTxt;
    private Button _oddsHighRangePriceHomeTeamChk;

    private Label _oddsLowRangeAwayLbl;
    private Text _oddsLowRangePriceAwayTeamTxt;
    private Button _oddsLowRangePriceAwayTeamChk;

    private Label _oddsHighRangeAwayLbl;
    private Text _oddsHighRangePriceAwayTeamTxt;
    private Button _oddsHighRangePriceAwayTeamChk;

    /**
     * Sign marker used to flip the line adjustment between the home and away displays.
     */
    private static String MINUS = "-";
    
    /**
     * Order matters here. The widgets must exist before fillEditorData writes into them, and the
     * listeners are attached only after the data is loaded. As a result, populating fields in this
     * constructor does not fire the dirty-marking listeners added here. The range captions are set
     * last and depend only on the match's team type.
     */
    public SportsFootballEditorControl(IEditorSite site, SportsFootballEditor editor, Composite parent, EditorMode mode, SportsMatchDTO<FootballFieldMemberDTO> footballMatchDTO) {
        // The match inside the DTO goes to the base editor together with a fixed sport caption.
        // footballMatchDTO must be non-null because getMatch is called on it here.
        super(parent, site, editor, mode, footballMatchDTO.getMatch(), "Football");

        _footballMatchDTO = footballMatchDTO;

        createEditor(parent, mode);
        fillEditorData();
        addFieldListeners();
        setOddsRangesLabels();

    }

    /**
     * Adds five rows to the inherited _matchDataComposite, in this order: head-to-head, the
     * editable home line adjustment, the line prices flanked by the two read-only adjustment
     * echoes, the No Line checkbox, and a four-column odds-range grid.
     */
    private void createEditor(Composite parent, EditorMode mode) {
        Composite htoHComposite = new Composite(_matchDataComposite, SWT.NONE);
        // Five columns keep home price, home radio, caption, away radio and away price on one row,
        // with home on the left and away on the right.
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

        //////////////////////////////////////////////////
        // Line Adjustment
        Composite lineAdjComposite = new Composite(_matchDataComposite, SWT.NONE);
        // Two columns: a caption followed by the editable home adjustment field.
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

        //////////////////////////////////////////////////
        // Line
        Composite lineComposite = new Composite(_matchDataComposite, SWT.NONE);
        // Nine columns with seven children keep the whole line row on a single grid line. The
        // order is home adjustment echo, home price, home radio, caption, away radio, away price,
        // away adjustment echo.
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
        // Not editable by the user. Apart from this blank placeholder, its text is set only by
        // fillEditorData and by the adjustment field's focus-lost handler.
        _lineAdjustmentHomeLbl.setEditable(false);
        _lineAdjustmentHomeLbl.setText("   ");

        _lineHomeTxt = new Text(lineComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData lineHomeTextData = new GridData(GridData.CENTER);
        lineHomeTextData.widthHint = 100;
        _lineHomeTxt.setLayoutData(lineHomeTextData);
        _lineHomeTxt.setFont(Application.getUIRenderData().getDefaultFont());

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
        _lineAdjustmentAwayLbl.setEditable(false);
        _lineAdjustmentAwayLbl.setText("   ");

        ////////////////////////////////////////////////
        // No Line
        Composite noLineComposite = new Composite(_matchDataComposite, SWT.NONE);
        GridLayout noLineCompositeLayout = new GridLayout(2, false);
        noLineCompositeLayout.marginWidth = 0;
        noLineCompositeLayout.marginHeight = 0;
        noLineComposite.setLayout(noLineCompositeLayout);
        noLineComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));

        Label noLineLabel = new Label(noLineComposite, SWT.LEFT);
        noLineLabel.setText("No Line");
        noLineLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _noLineChk = new Button(noLineComposite, SWT.CHECK);

        //////////////////////////////////////////////////
        // MARGINS
        Composite marginComposite = new Composite(_matchDataComposite, SWT.NONE);
        // Four equal-width columns fill row by row, so labels, then price fields, then radios line
        // up. The column order is home low, home high, away low, away high.
        GridLayout marginCompositeGridLayout = new GridLayout(4, true);
        marginCompositeGridLayout.marginWidth = 10;
        marginCompositeGridLayout.marginHeight = 10;
        marginComposite.setLayout(marginCompositeGridLayout);
        marginComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));

        _oddsLowRangeHomeLbl = new Label(marginComposite, SWT.CENTER);
        _oddsLowRangeHomeLbl.setText("    ");
        _oddsLowRangeHomeLbl.setLayoutData(new GridData(GridData.CENTER, SWT.TOP, true, false));
        _oddsLowRangeHomeLbl.setFont(Application.getUIRenderData().getDefaultFont());

        _oddsHighRangeHomeLbl = new Label(marginComposite, SWT.CENTER);
        _oddsHighRangeHomeLbl.setText("    ");
        _oddsHighRangeHomeLbl.setLayoutData(new GridData(GridData.CENTER, SWT.TOP, true, false));
        _oddsHighRangeHomeLbl.setFont(Application.getUIRenderData().getDefaultFont());

        _oddsLowRangeAwayLbl = new Label(marginComposite, SWT.CENTER);
        _oddsLowRangeAwayLbl.setText("    ");
        _oddsLowRangeAwayLbl.setLayoutData(new GridData(GridData.CENTER, SWT.TOP, true, false));
        _oddsLowRangeAwayLbl.setFont(Application.getUIRenderData().getDefaultFont());

        _oddsHighRangeAwayLbl = new Label(marginComposite, SWT.CENTER);
        _oddsHighRangeAwayLbl.setText("    ");
        _oddsHighRangeAwayLbl.setLayoutData(new GridData(GridData.CENTER, SWT.TOP, true, false));
        _oddsHighRangeAwayLbl.setFont(Application.getUIRenderData().getDefaultFont());

        // Second grid row: the four price fields, in the same column order as the captions above
        // them.
        _oddsLowRangePriceHomeTeamTxt = new Text(marginComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData oddsLowRangePriceHomeTeamTxtTextData = new GridData(GridData.CENTER);
        oddsLowRangePriceHomeTeamTxtTextData.widthHint = 100;
        _oddsLowRangePriceHomeTeamTxt.setLayoutData(oddsLowRangePriceHomeTeamTxtTextData);
        _oddsLowRangePriceHomeTeamTxt.setFont(Application.getUIRenderData().getDefaultFont());

        _oddsHighRangePriceHomeTeamTxt = new Text(marginComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData oddsHighRangePriceHomeTeamTxtTextData = new GridData(GridData.CENTER, SWT.TOP, true, true);
        oddsHighRangePriceHomeTeamTxtTextData.widthHint = 100;
        _oddsHighRangePriceHomeTeamTxt.setLayoutData(oddsHighRangePriceHomeTeamTxtTextData);
        _oddsHighRangePriceHomeTeamTxt.setFont(Application.getUIRenderData().getDefaultFont());

        _oddsLowRangePriceAwayTeamTxt = new Text(marginComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData oddsLowRangePriceAwayTeamTxtTextData = new GridData(GridData.CENTER, SWT.TOP, true, true);
        oddsLowRangePriceAwayTeamTxtTextData.widthHint = 100;
        _oddsLowRangePriceAwayTeamTxt.setLayoutData(oddsLowRangePriceAwayTeamTxtTextData);
        _oddsLowRangePriceAwayTeamTxt.setFont(Application.getUIRenderData().getDefaultFont());

        _oddsHighRangePriceAwayTeamTxt = new Text(marginComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData oddsHighRangePriceAwayTeamTxtTextData = new GridData(GridData.CENTER, SWT.TOP, true, true);
        oddsHighRangePriceAwayTeamTxtTextData.widthHint = 100;
        _oddsHighRangePriceAwayTeamTxt.setLayoutData(oddsHighRangePriceAwayTeamTxtTextData);
        _oddsHighRangePriceAwayTeamTxt.setFont(Application.getUIRenderData().getDefaultFont());

        // All four radios are children of marginComposite, so a user click on one clears the other
        // three.
        _oddsLowRangePriceHomeTeamChk = new Button(marginComposite, SWT.RADIO);
        _oddsLowRangePriceHomeTeamChk.setLayoutData(new GridData(GridData.CENTER, SWT.TOP, true, true));

        _oddsHighRangePriceHomeTeamChk = new Button(marginComposite, SWT.RADIO);
        _oddsHighRangePriceHomeTeamChk.setLayoutData(new GridData(GridData.CENTER, SWT.TOP, true, true));

        _oddsLowRangePriceAwayTeamChk = new Button(marginComposite, SWT.RADIO);
        _oddsLowRangePriceAwayTeamChk.setLayoutData(new GridData(GridData.CENTER, SWT.TOP, true, true));

        _oddsHighRangePriceAwayTeamChk = new Button(marginComposite, SWT.RADIO);
        _oddsHighRangePriceAwayTeamChk.setLayoutData(new GridData(GridData.CENTER, SWT.TOP, true, true));
    }

    /**
     * Runs the base class's loading first and then sets football-specific state. In ADD mode it
     * only picks defaults: the home radio in head-to-head, line and low odds range, with No Line
     * cleared. In EDIT mode each price block loads only when the field member has that
     * PriceAndRecommendation. A null price leaves the text empty, but the radio still takes the
     * recommendation flag. Each radio is set from its own flag, because a programmatic
     * setSelection does not clear sibling radios.
     */
    @Override protected void fillEditorData() {
        super.fillEditorData();

        if (_mode.equals(EditorMode.ADD)) {
            _headToHeadHomeChk.setSelection(true);
            _lineHomeChk.setSelection(true);
            _oddsLowRangePriceHomeTeamChk.setSelection(true);
            _noLineChk.setSelection(false);
        }

        if (_mode.equals(EditorMode.EDIT)) {
            // A team is shown only when both the field member and the team are present. Passing
            // true reveals the selected item in the combo.
            if (_footballMatchDTO.getHomeTeamFieldMember() != null && _footballMatchDTO.getHomeTeam() != null) {
                _log.debug("Setting the Home team");
                _homeTeamComboViewer.setSelection(new StructuredSelection(_footballMatchDTO.getHomeTeam()), true);
            }
            if (_footballMatchDTO.getAwayTeamFieldMember() != null && _footballMatchDTO.getAwayTeam() != null) {
                _log.debug("Setting the Away team");
                _awayTeamComboViewer.setSelection(new StructuredSelection(_footballMatchDTO.getAwayTeam()), true);
            }
            // From here on, the home and away field members are dereferenced without a null check,
            // so EDIT mode expects the DTO to carry both.
            if (((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation() != null) {
                PriceAndRecommendation homeHeadToHead = ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation();
                if (homeHeadToHead.getPrice() != null) {
                    _headToHeadHomeTxt.setText(homeHeadToHead.getPrice().toString());
                }
                _headToHeadHomeChk.setSelection(homeHeadToHead.isRecommendation());
            }

            if (((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation() != null) {
                PriceAndRecommendation awayHeadToHead = ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation();
                if (awayHeadToHead.getPrice() != null) {
                    _headToHeadAwayTxt.setText(awayHeadToHead.getPrice().toString());
                }
                _headtoHeadAwayChk.setSelection(awayHeadToHead.isRecommendation());
            }

            if (((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getLinePriceAndRecommendation() != null) {
                PriceAndRecommendation homeLine = ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getLinePriceAndRecommendation();
                if (homeLine.getPrice() != null) {
                    _lineHomeTxt.setText(homeLine.getPrice().toString());
                }
                _lineHomeChk.setSelection(homeLine.isRecommendation());
            }

            if (((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getLinePriceAndRecommendation() != null) {
                PriceAndRecommendation awayLine = ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getLinePriceAndRecommendation();
                if (awayLine.getPrice() != null) {
                    _lineAwayTxt.setText(awayLine.getPrice().toString());
                }
                _lineAwayChk.setSelection(awayLine.isRecommendation());
            }

            // The adjustment is read as an integer count of tenths from the home member only. The
            // away echo is rebuilt from it rather than read from the away member.
            if (((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getLineAdjustMentInTenths() != null) {
                int adj = ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getLineAdjustMentInTenths();
                DecimalNumber homeLineAdj = new DecimalNumber(adj, 1,1);
                if (homeLineAdj != null) {
                    _lineAdjustmentTxt.setText(homeLineAdj.toString());
                    _lineAdjustmentHomeLbl.setText(homeLineAdj.toString());
                    // Sign flip for the away echo: a positive stored value gets a leading minus, a
                    // negative value has its minus removed, and zero is shown unchanged. For
                    // example, -25 tenths shows on the away side as the same digits without the
                    // minus.
                    String awayAdj = homeLineAdj.getDecimalShiftedValue() > 0 ?  MINUS + homeLineAdj.toString() :  homeLineAdj.toString().replace(MINUS, "");
                    _lineAdjustmentAwayLbl.setText(awayAdj);
                }
            }

            // No Line is read from the home member only. setupLine runs after the line fields are
            // filled, so the loaded values stay visible but disabled when the match has no line.
            _noLineChk.setSelection(((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getNoLine());
            //Check the NO LINE box and ignore the line box
            setupLine(!_noLineChk.getSelection());


            if (((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getOddsLowRangePriceAndRecommendation() != null) {
                PriceAndRecommendation homeLowRange = ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getOddsLowRangePriceAndRecommendation();
                if (homeLowRange.getPrice() != null) {
                    _oddsLowRangePriceHomeTeamTxt.setText(homeLowRange.getPrice().toString());
                }
                _oddsLowRangePriceHomeTeamChk.setSelection(homeLowRange.isRecommendation());
            }
            
            if (((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getOddsHighRangePriceAndRecommendation() != null) {
                PriceAndRecommendation homeHighRange = ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getOddsHighRangePriceAndRecommendation();
                if (homeHighRange.getPrice() != null) {
                    _oddsHighRangePriceHomeTeamTxt.setText(homeHighRange.getPrice().toString());
                }
                _oddsHighRangePriceHomeTeamChk.setSelection(homeHighRange.isRecommendation());
            }
            
            if (((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getOddsLowRangePriceAndRecommendation() != null) {
                PriceAndRecommendation awayLowRange = ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getOddsLowRangePriceAndRecommendation();
                if (awayLowRange.getPrice() != null) {
                    _oddsLowRangePriceAwayTeamTxt.setText(awayLowRange.getPrice().toString());
                }
                _oddsLowRangePriceAwayTeamChk.setSelection(awayLowRange.isRecommendation());
            }
            
            if (((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getOddsHighRangePriceAndRecommendation() != null) {
                PriceAndRecommendation awayHighRange = ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getOddsHighRangePriceAndRecommendation();
                if (awayHighRange.getPrice() != null) {
                    _oddsHighRangePriceAwayTeamTxt.setText(awayHighRange.getPrice().toString());
                }
                _oddsHighRangePriceAwayTeamChk.setSelection(awayHighRange.isRecommendation());
            }

            // The single do-not-overwrite checkbox takes the home member's flag and falls back to
            // the away member only when there is no home member. On save, the checkbox value is
            // written to both members.
            if (_footballMatchDTO.getHomeTeamFieldMember() != null) {
                _doNotOverWritePricesBtn.setSelection(((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).isDontOverWritePrices());
            } else if (_footballMatchDTO.getAwayTeamFieldMember() != null) {
                _doNotOverWritePricesBtn.setSelection(((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).isDontOverWritePrices());
            }
        }
    }

    /**
     * Captions depend on the match's team type. NRL and SUPER_14 split the odds ranges at 1-12 and
     * 13+, and AFL splits them at 39.5. Any other type, or a null match, leaves the blank
     * placeholders from createEditor.
     */
    private void setOddsRangesLabels() {
        if (_footballMatchDTO.getMatch() != null) {
            SportsTeamType type =_footballMatchDTO.getMatch().getSportsTeamType();
            switch(type) {
                case NRL: case  SUPER_14:
                    _oddsLowRangeHomeLbl.setText("1-12");
                    _oddsHighRangeHomeLbl.setText("13+");
                    _oddsLowRangeAwayLbl.setText("1-12");
                    _oddsHighRangeAwayLbl.setText("13+");
                    break;
                case AFL:
                    _oddsLowRangeHomeLbl.setText("Under 39.5");
                    _oddsHighRangeHomeLbl.setText("Over 39.5");
                    _oddsLowRangeAwayLbl.setText("Under 39.5");
                    _oddsHighRangeAwayLbl.setText("Over 39.5");
                    break;
                default:
                    break; 
            }
        }

    }

    /**
     * Passing true enables the line prices, their radios and the editable adjustment together, and
     * false disables them. The read-only adjustment echoes and the No Line checkbox itself are
     * never touched.
     */
    private void setupLine(boolean line) {
        _lineHomeTxt.setEnabled(line);
        _lineAwayTxt.setEnabled(line);
        _lineHomeChk.setEnabled(line);
        _lineAwayChk.setEnabled(line);
        _lineAdjustmentTxt.setEnabled(line);
    }

    /**
     * Extends the base listeners. Every text field and radio here marks the editor dirty, and each
     * decimal price field also gets a DecimalFieldModifyListener registered ahead of the dirty
     * listener. The team combos are the only place the home and away teams are copied into the
     * DTO; getAndValidateEditorData only checks them.
     */
    @Override protected void addFieldListeners() {
        super.addFieldListeners();

        ModifyListener textChanged = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                _editor.setIsDirty(true);
            }
        };

        // These base-class fields also get the dirty listener here.
        _matchNameTxt.addModifyListener(textChanged);
        _matchNameTxt2.addModifyListener(textChanged);
        _matchDateTxt.addModifyListener(textChanged);
        _matchStartTimeTxt.addModifyListener(textChanged);

        // Uses the post-selection event and writes the team into the DTO at once. A selection
        // whose first element is not a SportsTeamDTO, such as an empty one with a null first
        // element, still marks the editor dirty but leaves the DTO's team unchanged.
        _homeTeamComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
            @Override public void selectionChanged(SelectionChangedEvent event) {
                _editor.setIsDirty(true);
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                if (selection.getFirstElement() instanceof SportsTeamDTO) {
                    SportsTeamDTO team = (SportsTeamDTO)selection.getFirstElement();
                    _footballMatchDTO.setHomeTeam(team);
                }
            }
        });

        _awayTeamComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
            @Override public void selectionChanged(SelectionChangedEvent event) {
                _editor.setIsDirty(true);
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                if (selection.getFirstElement() instanceof SportsTeamDTO) {
                    SportsTeamDTO team = (SportsTeamDTO)selection.getFirstElement();
                    _footballMatchDTO.setAwayTeam(team);
                }
            }
        });

        _headToHeadHomeTxt.addModifyListener(new DecimalFieldModifyListener());
        _headToHeadHomeTxt.addModifyListener(textChanged);

        _headToHeadAwayTxt.addModifyListener(new DecimalFieldModifyListener());
        _headToHeadAwayTxt.addModifyListener(textChanged);

        _lineHomeTxt.addModifyListener(new DecimalFieldModifyListener());
        _lineHomeTxt.addModifyListener(textChanged);

        _lineAdjustmentTxt.addModifyListener(new DecimalFieldModifyListener());
        _lineAdjustmentTxt.addModifyListener(textChanged);
        // On focus loss, if the adjustment text passes validateText, both echoes are refreshed.
        // The home echo gets the text as typed, and the away echo gets it with the sign flipped,
        // so 2.5 becomes -2.5 and -2.5 becomes 2.5. Text that fails the check leaves the echoes
        // showing their previous values.
        _lineAdjustmentTxt.addFocusListener(new FocusAdapter() {
            @Override public void focusLost(FocusEvent e) {
                if (EditorHelper.validateText(_lineAdjustmentTxt)) {
                    String text = _lineAdjustmentTxt.getText();
                    _lineAdjustmentHomeLbl.setText(text);
                    String away = null;
                    // Every minus in the text is removed, not just a leading one. Text without any
                    // minus gets one prepended.
                    if (text.contains(MINUS)) {
                        away = text.replace(MINUS, "");
                    } else {
                        away = MINUS + text;
                    }
                    _lineAdjustmentAwayLbl.setText(away);
                }
            }
        });

        _lineAwayTxt.addModifyListener(new DecimalFieldModifyListener());
        _lineAwayTxt.addModifyListener(textChanged);

        // One shared listener for every radio in this editor: any click marks the editor dirty,
        // whichever button it is.
        SelectionListener radioSelectionListener = new SelectionAdapter() {
            @Override public void widgetSelected(SelectionEvent event) {
                _editor.setIsDirty(true);
            }
        };

        _headToHeadHomeChk.addSelectionListener(radioSelectionListener);
        _headtoHeadAwayChk.addSelectionListener(radioSelectionListener);
        _lineHomeChk.addSelectionListener(radioSelectionListener);
        _lineAwayChk.addSelectionListener(radioSelectionListener);

        // Toggling No Line marks the editor dirty. It disables the line inputs when ticked and
        // enables them when unticked.
        _noLineChk.addSelectionListener(new SelectionAdapter() {
            @Override public void widgetSelected(SelectionEvent event) {
                _editor.setIsDirty(true);
                setupLine(!_noLineChk.getSelection());
            }
        });

        _oddsLowRangePriceHomeTeamChk.addSelectionListener(radioSelectionListener);

        _oddsHighRangePriceHomeTeamChk.addSelectionListener(radioSelectionListener);

        _oddsLowRangePriceAwayTeamChk.addSelectionListener(radioSelectionListener);

        _oddsHighRangePriceAwayTeamChk.addSelectionListener(radioSelectionListener);

        // Odds-range prices get the same decimal listener followed by the dirty listener as the
        // other price fields.
        _oddsLowRangePriceHomeTeamTxt.addModifyListener(new DecimalFieldModifyListener());
        _oddsLowRangePriceHomeTeamTxt.addModifyListener(textChanged);

        _oddsHighRangePriceHomeTeamTxt.addModifyListener(new DecimalFieldModifyListener());
        _oddsHighRangePriceHomeTeamTxt.addModifyListener(textChanged);

        _oddsLowRangePriceAwayTeamTxt.addModifyListener(new DecimalFieldModifyListener());
        _oddsLowRangePriceAwayTeamTxt.addModifyListener(textChanged);

        _oddsHighRangePriceAwayTeamTxt.addModifyListener(new DecimalFieldModifyListener());
        _oddsHighRangePriceAwayTeamTxt.addModifyListener(textChanged);

        // The inherited comments box marks the editor dirty on any change.
        _comments.addModifyListener(textChanged);
    }

    /**
     * Save path. Each field is checked in turn and, when valid, copied straight into the DTO. A
     * failure appends a line to message and clears valid, so every problem is reported together
     * rather than stopping at the first. Because valid fields are written as they are checked, the
     * DTO can be partly updated even when false is returned. Returns true only when no check
     * failed.
     */
    @Override public boolean getAndValidateEditorData() {
        boolean valid = true;
        StringBuilder message = new StringBuilder("Unable to save due to: \n\n");

        // Both the match name and the second name, which the message calls the venue, must pass
        // validateText before being stored.
        if (EditorHelper.validateText(_matchNameTxt)) {
            _footballMatchDTO.getMatch().setName(_matchNameTxt.getText());
        }
        else
        {
            message.append("You must enter a match name.\n");
            valid = false;
        }
        
        if (EditorHelper.validateText(_matchNameTxt2)) {
            _footballMatchDTO.getMatch().setName2(_matchNameTxt2.getText());
        }
        else
        {
            message.append("You must enter a match venue for the new system.\n");
            valid = false;
        }

        // Date and time come from the inherited picker state, where null means nothing was picked.
        if (_matchDatePicked != null) {
            _footballMatchDTO.getMatch().setMatchDate(_matchDatePicked);
        } else {
            message.append("You must enter a match date.\n");
            valid = false;
        }

        if (_matchTimePicked != null) {
            _footballMatchDTO.getMatch().setMatchStartTime(_matchTimePicked);
        } else {
            message.append("You must enter a match start time.\n");
            valid = false;
        }

        // Teams were already set by the combo listeners, so here they are only checked, never
        // assigned.
        if (_footballMatchDTO.getHomeTeam() == null) {
            message.append("You must enter a home team.\n");
            valid = false;
        }

        if (_footballMatchDTO.getAwayTeam() == null) {
            message.append("You must enter an away team.\n");
            valid = false;
        }

        // Home and away are compared by id only when both are present, so a missing team reports
        // only its own message.
        if (_footballMatchDTO.getHomeTeam() != null && _footballMatchDTO.getAwayTeam() != null && _footballMatchDTO.getHomeTeam().getId() == _footballMatchDTO.getAwayTeam().getId()) {
            message.append("You cannot use the same team for HOME and AWAY.\n");
            valid = false;
        }

        // The one do-not-overwrite checkbox is copied to every field member that exists.
        if (_footballMatchDTO.getHomeTeamFieldMember() != null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).setDontOverWritePrices(_doNotOverWritePricesBtn.getSelection());
        }

        if (_footballMatchDTO.getAwayTeamFieldMember() != null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).setDontOverWritePrices(_doNotOverWritePricesBtn.getSelection());
        }

        // Each price block creates its PriceAndRecommendation if absent, sets the recommendation
        // from its radio, and then parses the text to two decimal places. A null parse result
        // rejects the text and keeps the previous price in the DTO. Home and away head-to-head
        // share the same error text, so that line can appear twice.
        if (((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation() == null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).setHeadToHeadPriceAndRecommendation(new PriceAndRecommendation());
        }

        ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation().setRecommendation(_headToHeadHomeChk.getSelection());

        DecimalNumber h2hHomePrice = EditorHelper.convertTwoDpDecimalString(_headToHeadHomeTxt.getText());
        if (h2hHomePrice != null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getHeadToHeadPriceAndRecommendation().setPrice(h2hHomePrice);
        } else {
            message.append("Invalid H2H price value.\n");
            valid = false;
        }

        if (((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation() == null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).setHeadToHeadPriceAndRecommendation(new PriceAndRecommendation());
        }

        ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation().setRecommendation(_headtoHeadAwayChk.getSelection());

        DecimalNumber h2hAwayPrice = EditorHelper.convertTwoDpDecimalString(_headToHeadAwayTxt.getText());
        if (h2hAwayPrice != null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getHeadToHeadPriceAndRecommendation().setPrice(h2hAwayPrice);
        } else {
            message.append("Invalid H2H price value.\n");
            valid = false;
        }

        // With No Line ticked, this whole block is skipped. The line prices and adjustments
        // already on the members are left as they were, and only the noLine flag below changes.
        if (!_noLineChk.getSelection()) {
            if (((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getLinePriceAndRecommendation() == null) {
                ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).setLinePriceAndRecommendation(new PriceAndRecommendation());
            }

            ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getLinePriceAndRecommendation().setRecommendation(_lineHomeChk.getSelection());

            // Line prices follow the head-to-head parse-and-report pattern, with their own message
            // shared by both sides.
            DecimalNumber lineHomePrice = EditorHelper.convertTwoDpDecimalString(_lineHomeTxt.getText());
            if (lineHomePrice != null) {
                ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getLinePriceAndRecommendation().setPrice(lineHomePrice);
            } else {
                message.append("Invalid line price value.\n");
                valid = false;
            }

            if (((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getLinePriceAndRecommendation() == null) {
                ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).setLinePriceAndRecommendation(new PriceAndRecommendation());
            }

            ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getLinePriceAndRecommendation().setRecommendation(_lineAwayChk.getSelection());

            DecimalNumber lineAwayPrice = EditorHelper.convertTwoDpDecimalString(_lineAwayTxt.getText());
            if (lineAwayPrice != null) {
                ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getLinePriceAndRecommendation().setPrice(lineAwayPrice);
            } else {
                message.append("Invalid line price value.\n");
                valid = false;
            }
            
            //Read in the line adjustment if one has been entered; the away side gets the opposite sign
           if (EditorHelper.validateText(_lineAdjustmentTxt)) {
               // Reached only when validateText accepts the adjustment text; otherwise the stored
               // adjustments stay unchanged.
               String homeAdjText = _lineAdjustmentTxt.getText();
               // The away text is the home text with its sign flipped: home -3.5 gives away 3.5,
               // and home 3.5 gives away -3.5.
               String awayAdjText = homeAdjText.contains("-") ? homeAdjText.replace("-", "") : "-" + homeAdjText;
               // Both sides are parsed to one decimal place and stored as integer tenths through
               // getDecimalShiftedValue.
               DecimalNumber lineAdjHome = EditorHelper.convertOneDpDecimalString(homeAdjText);
               DecimalNumber lineAdjAway = EditorHelper.convertOneDpDecimalString(awayAdjText);
                // Both members are written only when both texts parse, so the pair never gets half
                // an update; otherwise a single error line is reported.
                if (lineAdjHome != null && lineAdjAway != null) {
                    ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).setLineAdjustMentInTenths((int) lineAdjHome.getDecimalShiftedValue());
                    ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).setLineAdjustMentInTenths((int) lineAdjAway.getDecimalShiftedValue());
                } else {
                    message.append("Invalid line adjustment price value.\n");
                    valid = false;
               }
           }
        }

        ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).setNoLine(_noLineChk.getSelection());
        ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).setNoLine(_noLineChk.getSelection());

        // The four odds-range blocks follow the same pattern: create if absent, set the
        // recommendation, then parse to two decimals. All four share one error text. Because the
        // four radios form one group, at most one range is recommended when the user has picked it
        // by clicking.
        if (((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getOddsLowRangePriceAndRecommendation() == null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).setOddsLowRangePriceAndRecommendation(new PriceAndRecommendation());
        }

        // Logs each radio state just before it is stored.
        _log.debug("Home Odds Low checked = {}",_oddsLowRangePriceHomeTeamChk.getSelection());
        
        ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getOddsLowRangePriceAndRecommendation().setRecommendation(_oddsLowRangePriceHomeTeamChk.getSelection());

        DecimalNumber oddsHomeLowPrice = EditorHelper.convertTwoDpDecimalString(_oddsLowRangePriceHomeTeamTxt.getText());
        if (oddsHomeLowPrice != null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getOddsLowRangePriceAndRecommendation().setPrice(oddsHomeLowPrice);
        } else {
            message.append("Invalid odds price value.\n");
            valid = false;
        }

        if (((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getOddsHighRangePriceAndRecommendation() == null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).setOddsHighRangePriceAndRecommendation(new PriceAndRecommendation());
        }
        _log.debug("Home Odds High checked = {}",_oddsHighRangePriceHomeTeamChk.getSelection());
        
        ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getOddsHighRangePriceAndRecommendation().setRecommendation(_oddsHighRangePriceHomeTeamChk.getSelection());

        DecimalNumber oddsHomeHighPrice = EditorHelper.convertTwoDpDecimalString(_oddsHighRangePriceHomeTeamTxt.getText());
        if (oddsHomeHighPrice != null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getHomeTeamFieldMember()).getOddsHighRangePriceAndRecommendation().setPrice(oddsHomeHighPrice);
        } else {
            message.append("Invalid odds price value.\n");
            valid = false;
        }

        if (((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getOddsLowRangePriceAndRecommendation() == null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).setOddsLowRangePriceAndRecommendation(new PriceAndRecommendation());
        }
        _log.debug("Away Odds Low checked = {}",_oddsLowRangePriceAwayTeamChk.getSelection());
        
        ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getOddsLowRangePriceAndRecommendation().setRecommendation(_oddsLowRangePriceAwayTeamChk.getSelection());

        DecimalNumber oddsAwayLowPrice = EditorHelper.convertTwoDpDecimalString(_oddsLowRangePriceAwayTeamTxt.getText());
        if (oddsAwayLowPrice != null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getOddsLowRangePriceAndRecommendation().setPrice(oddsAwayLowPrice);
        } else {
            message.append("Invalid odds price value.\n");
            valid = false;
        }

        if (((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getOddsHighRangePriceAndRecommendation() == null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).setOddsHighRangePriceAndRecommendation(new PriceAndRecommendation());
        }
        _log.debug("Away Odds High checked = {}",_oddsHighRangePriceAwayTeamChk.getSelection());
       
        ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getOddsHighRangePriceAndRecommendation().setRecommendation(_oddsHighRangePriceAwayTeamChk.getSelection());

        DecimalNumber oddsAwayHighPrice = EditorHelper.convertTwoDpDecimalString(_oddsHighRangePriceAwayTeamTxt.getText());
        if (oddsAwayHighPrice != null) {
            ((FootballFieldMemberDTO)_footballMatchDTO.getAwayTeamFieldMember()).getOddsHighRangePriceAndRecommendation().setPrice(oddsAwayHighPrice);
        } else {
            message.append("Invalid odds price value.\n");
            valid = false;
        }

        // Comments are optional. Text that fails validateText is neither saved nor reported, so
        // the match keeps its previous comments.
        if (EditorHelper.validateText(_comments)) {
            _footballMatchDTO.getMatch().setComments(_comments.getText());
        }

        // The dialog appears only for an invalid form. It shows every collected message under the
        // heading line as a warning with a single OK button.
        if (!valid) {
            String[] buttonLabels = { "OK" };
            MessageDialog dialog = new MessageDialog(Application.getShell(), "Saving Football", null, message.toString(), MessageDialog.WARNING, buttonLabels, 1);
            dialog.open();
        }

        // This method only fills the DTO and reports problems; what happens on true or false is up
        // to the caller.
        return valid;
    }

    public void refreshEditorData() {
    }

}
