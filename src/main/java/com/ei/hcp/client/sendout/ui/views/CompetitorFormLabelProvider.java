/*
 * Renders each CompetitorFormRunDTO of a competitor's past-run form as a table row, supplying
 * per-column text, a spacer image, fonts and colours keyed by the CompetitorFormView column
 * constants. The margin and winner columns compare each run's winner with the competitor of the
 * form held by Application's CompetitorFormWrapper. The converted sectional, rating and overall
 * time columns project a run onto the viewed race using four fields that only
 * competitorFormChanged writes. Until that callback runs outside dog mode those fields stay null,
 * which blanks the converted columns and suppresses track and distance highlighting. Fonts and
 * colours follow each run's reviewed, rated and comment-alert flags.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.AlertLevel;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.client.sendout.core.model.CompetitorFormWrapper;
import com.ei.hcp.client.sendout.core.model.ICompetitorFormListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;
import com.ei.hcp.remoting.dto.PreparedCommentDTO;
import com.ei.hcp.util.DecimalNumber;
import com.ei.hcp.util.LongToDecimalConversion;
import com.ei.hcp.util.RaceCalculations;

import java.text.DateFormat;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompetitorFormLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider, ITableFontProvider, ICompetitorFormListener {
    		
	private final Logger log = LoggerFactory.getLogger(getClass());

    /**
	 * Set this field to true to "scale" the converted sectional times
	 */
	private final static boolean SCALE_CONVERTED_SECTIONAL_TIMES = true;
	
	/**
	 * Set this field to true to "adjust/scale" the converted ratings based
	 * on the different distances involved.
	 */
	private final static boolean ADJUST_CONVERTED_RATING_BASED_ON_DISTANCE = true;
	
	/**
	 * Step between displayed ratings in the plain rating column; the distance-adjusted rating
	 * column does not round.
	 */
	private final static int RATING_ROUNDING = 5;
	
	/**
	 * Short-style date format of the default locale, built once in the constructor and reused for
	 * every date cell.
	 */
	private DateFormat raceDateFormat;
	
	/**
	 * Overall par time of the viewed race, built by competitorFormChanged; while null the
	 * converted overall time column is blank.
	 */
	private DecimalNumber targetRaceParTime = null;
	
	/**
	 * Sectional par time of the viewed race, built by competitorFormChanged; while null the
	 * converted sectional column is blank.
	 */
	private DecimalNumber targetRaceSectionalParTime = null;
	
	/**
	 * Id of the viewed race's track; runs at this track get a black background and corn text in
	 * the track column, and null turns that highlighting off.
	 */
	private Long viewedTrackId = null;
	
	/**
	 * Distance of the viewed race; it highlights matching runs in the distance column and is the
	 * target distance for rating adjustments, and while null the distance-adjusted rating column
	 * is blank.
	 */
	private Integer viewedTrackDistance = null;

	/**
	 * Created in the constructor from the plugin's bundled form-spacer icon and handed back for
	 * every cell of the spacer column.
	 */
	private Image spacerImage;
	
	private static final UIRenderingData renderData = Application.getUIRenderData();
	
	/**
	 * Creates a new label provider
	 */
	public CompetitorFormLabelProvider() {
		super();
        raceDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		spacerImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", //$NON-NLS-1$
				"icons/form-spacer.png").createImage(); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Only run DTOs are rendered; any other element yields "Error: " followed by its toString.
		if (element instanceof CompetitorFormRunDTO) {
			CompetitorFormRunDTO runDTO = (CompetitorFormRunDTO)element;
			// Any exception thrown while building a cell is printed to standard error and only
			// that cell shows ERROR, so the other cells still render.
			try {
				switch (columnIndex) {
				case CompetitorFormView.COL_DATE:
					/* Date */
					if (runDTO.getRace() != null && runDTO.getRace().getMeeting() != null && runDTO.getRace().getMeeting().getDate() != null) {
						return raceDateFormat.format(runDTO.getRace().getMeeting().getDate());  				
					} else {
						return ""; //$NON-NLS-1$
					}
				case CompetitorFormView.COL_FINISH_RANK:
					/* Finish Position */
					return (runDTO.getFinishPosition() == null ? "" : runDTO.getFinishPosition().toString()); //$NON-NLS-1$
				case CompetitorFormView.COL_BOX:
					/* Start Position */
					return (runDTO.getStartPosition() == null ? "" : runDTO.getStartPosition().toString()); //$NON-NLS-1$
				case CompetitorFormView.COL_WINNING_TIME:
					/* Winning Time */
					return (runDTO.getWinningTime() == null ? "" : runDTO.getWinningTime().toString()); //$NON-NLS-1$
				case CompetitorFormView.COL_MARGIN:
					/* Distance From Winner */
					if (runDTO.getWinner() != null && Application.getCompetitorFormWrapper().getCompetitorForm().getCompetitor().getId().equals(runDTO.getWinner().getId())) {
						// We are the winner in this run, compute the distance to the second place finisher
						if (runDTO.getWinningTime() != null && runDTO.getSecondPlaceFinishTime() != null) {
							// When this competitor won, the margin is measured forward to the
							// runner-up: e.g. a winning time of 29.50 and a second-place time of
							// 29.80 give 0.30 seconds, which RaceCalculations converts into dog
							// lengths.
							DecimalNumber timeBehind = runDTO.getSecondPlaceFinishTime()
									.subtract(runDTO.getWinningTime());
							DecimalNumber distanceBehind = RaceCalculations.convertTimeIntervalAtFinishToDogLengths(timeBehind);
							return distanceBehind.toString();
						} else {
							return ""; //$NON-NLS-1$
						}
					} else {
						// We are not the winner in this run
						if (runDTO.getWinningTime() != null && runDTO.getFinishTime() != null) {
							// Otherwise the margin is this run's finish time minus the winning
							// time, e.g. 30.10 - 29.50 = 0.60 seconds before conversion to
							// lengths; a missing time on either side leaves the cell blank.
							DecimalNumber timeBehind = runDTO.getFinishTime().subtract(runDTO.getWinningTime());
							DecimalNumber distanceBehind = RaceCalculations.convertTimeIntervalAtFinishToDogLengths(timeBehind);
							return distanceBehind.toString();
						} else {
							return ""; //$NON-NLS-1$
						}
					}
				case CompetitorFormView.COL_CHECKS:
					/* Total Checks */ 
					return (runDTO.getTotalChecks() == null ? "" : runDTO.getTotalChecks().toString());
				case CompetitorFormView.COL_WINNER:	
					/* Winner */ 
					if (runDTO.getWinner() != null) {
						// The winner column names the dog the margin was measured against: the
						// second-place runner when this competitor won, otherwise the winner.
						if (Application.getCompetitorFormWrapper().getCompetitorForm().getCompetitor().getId().equals(runDTO.getWinner().getId())) {
							// We are the winner, the margin is with the second place finisher
							return (runDTO.getSecondPlace() == null ? "" : //$NON-NLS-1$
									(runDTO.getSecondPlace().getName()));
						} else {
							// We are not the winner, but we need to display the winner in the column
							return (runDTO.getWinner() == null ? "" : //$NON-NLS-1$
									(runDTO.getWinner().getName()));
						}
					} else {
						return ""; //$NON-NLS-1$
					}
				case CompetitorFormView.COL_CLASS:
					/* Race Grade */
					if (runDTO.getRace() != null && runDTO.getRace().getGrade() != null && runDTO.getRace().getGrade().getCode() != null) {
						return runDTO.getRace().getGrade().getCode();
					} else {
						return ""; //$NON-NLS-1$
					}
				case CompetitorFormView.COL_TOTE:
					/* Starting Price */
					return (runDTO.getStartPrice() == null ? "" : runDTO.getStartPrice().toString());
				case CompetitorFormView.COL_JUMP_DIRECTION:
					/* Jump */ 	
					if (runDTO.getJumpDirection() != null) {
						// Left, right and straight abbreviate to L, R and S; any other enum value
						// shows "?", and a null direction shows blank.
						if (runDTO.getJumpDirection() == JumpDirection.LEFT) {
							return ("L"); //$NON-NLS-1$
						} else if (runDTO.getJumpDirection() == JumpDirection.RIGHT) {
							return ("R"); //$NON-NLS-1$
						} else if (runDTO.getJumpDirection() == JumpDirection.STRAIGHT) {
							return ("S"); //$NON-NLS-1$
						} else {
							return ("?"); //$NON-NLS-1$
						}
					} else {
						return ""; //$NON-NLS-1$
					}
				case CompetitorFormView.COL_PREF_TRACK_POSITION:
					/* Track Position */
					if (runDTO.getPreferredTrackPosition() != null) {
						// Rail, middle and wide abbreviate to R, M and W; any other value shows
						// "?", and null shows blank.
						if (runDTO.getPreferredTrackPosition() == PreferredTrackPosition.RAIL) {
							return ("R"); //$NON-NLS-1$
						} else if (runDTO.getPreferredTrackPosition() == PreferredTrackPosition.MIDDLE) {
							return ("M"); //$NON-NLS-1$
						} else if (runDTO.getPreferredTrackPosition() == PreferredTrackPosition.WIDE) {
							return ("W"); //$NON-NLS-1$
						} else {
							return ("?"); //$NON-NLS-1$
						}
					} else {
						return ""; //$NON-NLS-1$
					}
				case CompetitorFormView.COL_RUNNING:
					/* Position in Run */
					if (runDTO.getRace().getGrade() != null) {
						if (runDTO.getRace().getGrade().isTrial()) {
							return "Trial/Qly";
						} else {
							return (runDTO.getPositionInRun() == null ? "" : runDTO.getPositionInRun());
						}
					} else {
						return (runDTO.getPositionInRun() == null ? "" : runDTO.getPositionInRun());
					}
				case CompetitorFormView.COL_OVERALL_TIME:
					/* Overall Time */
					return (runDTO.getFinishTime() == null ? "" : runDTO.getFinishTime().toString());
				case CompetitorFormView.COL_SECTION_COMMENTS:
					/* Sectional Comments */
					PreparedCommentDTO firstSectionalComment = runDTO.getFirstSectionalPreparedComment();
					if (firstSectionalComment != null) {
						return firstSectionalComment.getCode();
					} else {
						return ""; //$NON-NLS-1$
					}
				case CompetitorFormView.COL_OVERALL_COMMENTS:
					/* Other Comments */
					PreparedCommentDTO firstOverallComment = runDTO.getFirstOverallPreparedComment();
					if (firstOverallComment != null) {
						return firstOverallComment.getCode();
					} else {
						return ""; //$NON-NLS-1$
					}
				case CompetitorFormView.COL_TRACK_CODE:
					/* Track */
					if (runDTO.getRace()!= null && runDTO.getRace().getMeeting() != null 
							&& runDTO.getRace().getMeeting().getTrack() != null 
							&& runDTO.getRace().getMeeting().getTrack().getCode() != null) {
						return runDTO.getRace().getMeeting().getTrack().getCode();
					} else {
						return ""; //$NON-NLS-1$
					}
				case CompetitorFormView.COL_DISTANCE:
					/* Distance */
					if (runDTO.getRace() != null && runDTO.getRace().getDistance() != null) {
						return Integer.toString(runDTO.getRace().getDistance());
					} else {
						return ""; //$NON-NLS-1$
					}
				// The sectional rank is shown only when a positive sectional time exists, so a run
				// with a zero or missing sectional time leaves the rank blank even if a position
				// was recorded.
				case CompetitorFormView.COL_SECTION_RANK:
					/* Sectional Position */
					if (runDTO.getSectionalTime() == null || runDTO.getSectionalTime().toDouble() <= 0.0D) {
						return ""; //$NON-NLS-1$
					} else {
						return (runDTO.getSectionalPosition() == null ? "" : runDTO.getSectionalPosition().toString());									 //$NON-NLS-1$
					}
				case CompetitorFormView.COL_CONVERTED_SECTION_TIME:
					/* Sectional */
					if (runDTO.getSectionalTime() != null && runDTO.getTrackDistance().getSectionalParTime() != null && targetRaceSectionalParTime != null) {
						if (runDTO.getSectionalTime().toDouble() > 0.0D) {
							// The run's sectional time is translated from its own track-distance
							// sectional par to the viewed race's sectional par, with scaling set
							// by SCALE_CONVERTED_SECTIONAL_TIMES; a null translation or a raw time
							// of zero or less gives a blank cell.
							DecimalNumber sectionalTime = RaceCalculations.translateSectionalTimeToAnotherRace(runDTO.getSectionalTime(),
									runDTO.getTrackDistance().getSectionalParTime(), targetRaceSectionalParTime, SCALE_CONVERTED_SECTIONAL_TIMES);

							return (sectionalTime == null ? "" : sectionalTime.toString()); //$NON-NLS-1$
						} else {
							// The sectional time is zero
							return ""; //$NON-NLS-1$
						}
					} else {
						return "";
					}			
				case CompetitorFormView.COL_RATING:
					/* Rating (no distance adjustment) */
					log.trace("Calculating rating for run on [{}]", runDTO.getRace().getMeeting().getDate());

					if (runDTO.getRating() == null) {
						return ""; //$NON-NLS-1$
					} else {
						// Dividing as doubles before Math.round gives nearest-multiple rounding:
						// 83 gives round(16.6)=17 and so 85, 82 gives round(16.4)=16 and so 80,
						// and -3 gives round(-0.6)=-1 and so -5.
						long newRating = Math.round((double)runDTO.getRating() / (double)RATING_ROUNDING) * RATING_ROUNDING;
						return String.format("%d", newRating); //$NON-NLS-1$
					}
				case CompetitorFormView.COL_CONVERTED_RATING:
					/* Rating (adjusted for distance) */
					if (runDTO.getRace().getDistance() == null || viewedTrackDistance == null) {
						return ""; //$NON-NLS-1$
					} else {
						// Reached only when both the run's race distance and the viewed distance
						// are known, which excludes dog mode because competitorFormChanged clears
						// viewedTrackDistance there.
						Integer rating = runDTO.getRating();
						
						if (rating == null) {
							return ""; //$NON-NLS-1$
						} else {
							if (ADJUST_CONVERTED_RATING_BASED_ON_DISTANCE && 
									runDTO.getRace().getDistance() != null && viewedTrackDistance != null) {
								// The adjustment depends on the run's distance and the viewed
								// distance and is added without rounding, e.g. a rating of 82 with
								// an adjustment of 3 displays 85 here while the plain rating
								// column shows 80.
								int ratingAdjustment = RaceCalculations.calculateDistanceBasedRatingAdjustment(runDTO.getRace().getDistance(),
										viewedTrackDistance);
								log.trace("Applying distance adjustment of {} to the rating.", new Object[] {ratingAdjustment});
							
								rating = rating + ratingAdjustment;						
							}
							return new Integer(rating).toString(); 
						}
					}
				case CompetitorFormView.COL_CONVERTED_OVERALL_TIME:
					/* Converted RT (Overall) */
						if (runDTO.getRace().getDistance() == null || targetRaceParTime == null) {
							return ""; //$NON-NLS-1$
						} else {
							// The converted overall time needs the target par time but not a
							// viewed distance; without a viewed distance the rating is used
							// unadjusted.
							Integer rating = runDTO.getRating();
							if (rating == null) {
								return ""; //$NON-NLS-1$
							} else {
								if (ADJUST_CONVERTED_RATING_BASED_ON_DISTANCE && 
										runDTO.getRace().getDistance() != null && viewedTrackDistance != null) {
									int ratingAdjustment = RaceCalculations.calculateDistanceBasedRatingAdjustment(runDTO.getRace().getDistance(),
										viewedTrackDistance);
									if (log.isTraceEnabled()) {
										log.trace("Applying distance adjustment of {} to the rating.", new Object[] {ratingAdjustment});
									}
									rating = rating + ratingAdjustment;							
								}
								
								// The possibly adjusted rating is multiplied by 100, wrapped with
								// the same (4, 2) arguments that competitorFormChanged uses for
								// the par times, and added to the viewed race's overall par time.
								DecimalNumber convertedOverallTime = new DecimalNumber(rating * 100, 4, 2).add(targetRaceParTime);
								return convertedOverallTime.toString();
							}
						}
				default:
					return ""; //$NON-NLS-1$
				}
			} catch (Exception e) {
				e.printStackTrace();
				return ("ERROR"); //$NON-NLS-1$
			}
		} else {
			return "Error: " + element.toString(); //$NON-NLS-1$
		}
	}

	/**
	 * Only the spacer column carries an image; every other column returns null so no image is
	 * drawn.
	 */
	public Image getColumnImage(Object element, int column) {
		// The spacer column is the spacing column
		if (column == CompetitorFormView.COL_SPACER) {
			return spacerImage;
		}
		return null;
	}

	@Override
	public void dispose() {
		// Detaches this provider from the wrapper's competitor form listeners before the base
		// dispose, so later form changes no longer reach a disposed provider.
		Application.getCompetitorFormWrapper().removeCompetitorFormListener(this);
		super.dispose();
	}	

	/**
	 * @see {@link ITableFontProvider#getFont(Object, int)}
	 */
	public Font getFont(Object element, int column) {
		// Fonts come from the application's rendering data; a matched rule returns a bold or bold
		// large font, and anything else falls through to the normal form table font.
		if (element instanceof CompetitorFormRunDTO) {
			CompetitorFormRunDTO runDTO = (CompetitorFormRunDTO)element;
			try {
				switch (column) {
				// Only left and right jumps are bold; straight or unknown directions use the
				// normal font.
				case CompetitorFormView.COL_JUMP_DIRECTION: // Jump
					if (runDTO.getJumpDirection() != null && (runDTO.getJumpDirection() == JumpDirection.LEFT || 
							runDTO.getJumpDirection() == JumpDirection.RIGHT)) {
						return Application.getUIRenderData().getBoldFormTableFont();
					}
					break;
				// Only a wide track position is bold.
				case CompetitorFormView.COL_PREF_TRACK_POSITION: // Track position
					if (runDTO.getPreferredTrackPosition() != null && runDTO.getPreferredTrackPosition() == PreferredTrackPosition.WIDE) {
						return Application.getUIRenderData().getBoldFormTableFont();
					}
					break;
				case CompetitorFormView.COL_SECTION_COMMENTS: // Comments / Sectional
					if (runDTO.isSectionalCommentAlertActive()) {
						return Application.getUIRenderData().getBoldFormTableLargeFont();
					}
					break;
				case CompetitorFormView.COL_OVERALL_COMMENTS: // Other Comments / Overall
					if (runDTO.isOverallCommentAlertActive()) {
						return Application.getUIRenderData().getBoldFormTableLargeFont();
					}
					break;
				// Track and distance cells use the bold large font for every run, whether or not
				// they match the viewed race.
				case CompetitorFormView.COL_TRACK_CODE: // Track
					Font boldFormTableLargeFont =Application.getUIRenderData().getBoldFormTableLargeFont();
					return boldFormTableLargeFont;
				case CompetitorFormView.COL_DISTANCE: // Distance
					return Application.getUIRenderData().getBoldFormTableLargeFont();
				case CompetitorFormView.COL_CONVERTED_SECTION_TIME: // Sectional time
					if (runDTO.isSectionalCommentAlertActive()) {
						return Application.getUIRenderData().getBoldFormTableLargeFont();
					} else if (runDTO.isReviewed()) {
						return Application.getUIRenderData().getBoldFormTableLargeFont();
					} 
					break;
				case CompetitorFormView.COL_RATING: // Rating
				case CompetitorFormView.COL_CONVERTED_RATING: // Rating (distance adjusted)
					// For both rating columns the three branches together give the bold large font
					// whenever the run is reviewed, rated or has an active overall comment alert;
					// their order only matters in the colour methods.
					if (runDTO.isReviewed() && !runDTO.isRated()) {
						return Application.getUIRenderData().getBoldFormTableLargeFont();
					} else if (runDTO.isOverallCommentAlertActive()) {
						return Application.getUIRenderData().getBoldFormTableLargeFont();
					} else if (runDTO.isRated()) {
						return Application.getUIRenderData().getBoldFormTableLargeFont();
					} 
					break;
				case CompetitorFormView.COL_CONVERTED_OVERALL_TIME: // Converted runtime
					if (runDTO.isReviewed()) {
						return Application.getUIRenderData().getBoldFormTableLargeFont();
					}
					break;
				case CompetitorFormView.COL_MARGIN: // Distance behind winner
					// No special processing required at the moment
					break;
				default:
					// no default processing
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when no rule matched or a rule threw, after the stack trace is printed.
			return Application.getUIRenderData().getFormTableFont();

		} else {
			return Application.getUIRenderData().getFormTableFont();
		}
	}

	/**
	 * @see {@link ITableColorProvider#getBackground(Object, int)}
	 */
	public Color getBackground(Object element, int column) {
		// A case that returns a colour wins outright, including a null from the alert mapping;
		// otherwise control falls to the unreviewed check after the switch, which greys the cell.
		if (element instanceof CompetitorFormRunDTO) {
			CompetitorFormRunDTO runDTO = (CompetitorFormRunDTO)element;

			// Fetched before the switch; the section comments, converted section time, rating and
			// converted rating cases dereference them once an alert flag is set, which assumes the
			// flag implies a matching comment exists, otherwise the catch swallows it.
			PreparedCommentDTO firstOverallPreparedComment = runDTO.getFirstOverallPreparedComment();
			PreparedCommentDTO firstSectionalPreparedComment = runDTO.getFirstSectionalPreparedComment();


			try {

				switch (column) {
				case CompetitorFormView.COL_RUNNING: //Position In Run
					if (runDTO.getRace().getGrade() != null && runDTO.getRace().getGrade().isTrial()) {
						return UIRenderingData.getCornColour();
					}
					break;
				case CompetitorFormView.COL_FINISH_RANK: //Finish Position
					if (runDTO.getFinishPosition() != null) {
						// The winner gets the winner colour and 2nd and 3rd places a black
						// background, paired in getForeground with white text for places 1 to 3.
						if (runDTO.getFinishPosition() == 1) {
							return UIRenderingData.getWinnerBackgroundColour();
						} else if ((runDTO.getFinishPosition() == 2) || 
								(runDTO.getFinishPosition() == 3)) {
							return UIRenderingData.getBlackColour();
						}						
					}
					break;
				case CompetitorFormView.COL_SECTION_COMMENTS: // Comments / Sectional
					if (runDTO.isSectionalCommentAlertActive()) {
						/* Determine alert level from the comment */
						return getBackgroundColorBasedOnAlertLevel(firstSectionalPreparedComment.getAlertLevel());
					}
					break;
				case CompetitorFormView.COL_OVERALL_COMMENTS: // Other Comments / Overall
					// Unlike the sectional comment column, this column does not consult the alert
					// flag; it colours whenever the first overall comment has a non-null alert
					// level.
					if (firstOverallPreparedComment != null && firstOverallPreparedComment.getAlertLevel() != null) {
						/* Determine alert level from the comment */
						return getBackgroundColorBasedOnAlertLevel(firstOverallPreparedComment.getAlertLevel());
					} 
					break;
				case CompetitorFormView.COL_TRACK_CODE: // Track
					// Highlights runs at the track currently being viewed; the track id is a long,
					// so == compares viewedTrackId's value.
					if (viewedTrackId != null && runDTO.getRace().getMeeting().getTrack().getId() == viewedTrackId) {
						return UIRenderingData.getBlackColour();
					}; 
					break;
				case CompetitorFormView.COL_DISTANCE: // Distance
					// Integer.equals compares the run's distance and the viewed distance by value.
					if (viewedTrackDistance != null && runDTO.getRace().getDistance().equals(viewedTrackDistance)) {
						return UIRenderingData.getBlackColour();
					}; 
					break;
				case CompetitorFormView.COL_CONVERTED_SECTION_TIME: // Sectional time
					if (runDTO.isSectionalCommentAlertActive()) {
						/* Determine alert level from the comment */
						return getBackgroundColorBasedOnAlertLevel(firstSectionalPreparedComment.getAlertLevel());
					} else if (runDTO.isReviewed()) {
						return UIRenderingData.getLightBlueColour();
					}
					break;
				case CompetitorFormView.COL_RATING: // Rating
				case CompetitorFormView.COL_CONVERTED_RATING: // Rating (distance adjusted)
					// Precedence for the rating columns: a reviewed but unrated run shows orange
					// even with an active overall alert, then an active alert uses its level's
					// colour, then a rated run shows light blue. E.g. reviewed, unrated and HIGH
					// gives orange, while reviewed, rated and HIGH gives red.
					if (runDTO.isReviewed() && !runDTO.isRated()) {
						return UIRenderingData.getOrangeColour();
					} else if (runDTO.isOverallCommentAlertActive()) {
						return getBackgroundColorBasedOnAlertLevel(firstOverallPreparedComment.getAlertLevel());
					} else if (runDTO.isRated()) {
						return UIRenderingData.getLightBlueColour();
					} 
					break;	
				case CompetitorFormView.COL_CONVERTED_OVERALL_TIME: // Converted runtime
					if (runDTO.isReviewed()) {
						return UIRenderingData.getLightBlueColour();
					}
					break;
				case CompetitorFormView.COL_MARGIN: // Distance behind winner
					// No special processing required at the moment
					break;
				default:
					//no default processing
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A run not yet reviewed is greyed in every column that no case coloured, also after a
			// caught exception; reviewed runs and non-run elements get the table's default
			// background.
			if (!runDTO.isReviewed()) {
				return UIRenderingData.getLightGreyColour();
			};
		};

		return null;
	}

	/**
	 * @see {@link ITableColorProvider#getForeground(Object, int)}
	 */
	public Color getForeground(Object element, int column) {
		// Foreground colours pair with getBackground's choices: white on the black, winner, light
		// blue and red backgrounds, black on orange and the light alert colours, and corn on the
		// black track and distance highlights.
		if (element instanceof CompetitorFormRunDTO) {
			CompetitorFormRunDTO runDTO = (CompetitorFormRunDTO)element;

			PreparedCommentDTO firstOverallPreparedComment = runDTO.getFirstOverallPreparedComment();
			PreparedCommentDTO firstSectionalPreparedComment = runDTO.getFirstSectionalPreparedComment();

			try {

				switch (column) {
				case CompetitorFormView.COL_FINISH_RANK: //Finish Position
					if (runDTO.getFinishPosition() != null) {
						// Places 1 to 3 get white text; other positions, including zero or
						// negative values, keep the default colour.
						if (runDTO.getFinishPosition() > 0 && runDTO.getFinishPosition() < 4) {
							
							return UIRenderingData.getWhiteColour();
						}	
					}
					break;
				case CompetitorFormView.COL_JUMP_DIRECTION: // Jump
					if (runDTO.getJumpDirection() != null && (runDTO.getJumpDirection() != JumpDirection.LEFT && 
							runDTO.getJumpDirection() != JumpDirection.RIGHT)) {
					}
					break;
				case CompetitorFormView.COL_SECTION_COMMENTS: // Comments / Sectional
					if (runDTO.isSectionalCommentAlertActive()) {
						/* Determine alert level from the comment */
						return getForegroundColorBasedOnAlertLevel(firstSectionalPreparedComment.getAlertLevel());
					}

					break;
				case CompetitorFormView.COL_OVERALL_COMMENTS: // Other Comments / Overall
					if (runDTO.isOverallCommentAlertActive()) {
						/* Determine alert level from the comment */
						return getForegroundColorBasedOnAlertLevel(firstOverallPreparedComment.getAlertLevel());
					} 
					break;
				case CompetitorFormView.COL_TRACK_CODE: // Track
					if (viewedTrackId != null && runDTO.getRace().getMeeting().getTrack().getId() == viewedTrackId) {
						return UIRenderingData.getCornColour();
					}; 
					break;
				case CompetitorFormView.COL_DISTANCE: // Distance
					if (viewedTrackDistance != null && runDTO.getRace().getDistance().equals(viewedTrackDistance)) {
						return UIRenderingData.getCornColour();
					}; 
					break;
				case CompetitorFormView.COL_CONVERTED_SECTION_TIME: // Sectional time
					if (runDTO.isSectionalCommentAlertActive()) {
						/* Determine alert level from the comment */
						return getForegroundColorBasedOnAlertLevel(firstSectionalPreparedComment.getAlertLevel());
					} else if (runDTO.isReviewed()) {
						return UIRenderingData.getWhiteColour();
					}
					break;
				case CompetitorFormView.COL_RATING: // Rating
				case CompetitorFormView.COL_CONVERTED_RATING: // Rating (distance adjusted)
					if (runDTO.isReviewed() && !runDTO.isRated()) {
						return UIRenderingData.getBlackColour();
					} else if (runDTO.isOverallCommentAlertActive()) {
						return getForegroundColorBasedOnAlertLevel(firstOverallPreparedComment.getAlertLevel());
					} else if (runDTO.isRated()) {
						return UIRenderingData.getWhiteColour();
					} 
					break;	
				case CompetitorFormView.COL_CONVERTED_OVERALL_TIME: // Converted runtime
					if (runDTO.isReviewed()) {
						return UIRenderingData.getWhiteColour();
					}
					break;
				case CompetitorFormView.COL_MARGIN: // Distance behind winner
					// No special processing required at the moment
					break;
				default:
					//no default processing
				}
			} catch (Exception e) {
				// A failure while choosing a colour falls back to the default foreground.
				e.printStackTrace();
				return null;

			}
		};

		return null;
	}

	@Override
	public void competitorFormChanged() {
		log.debug("Application.getCompetitorFormWrapper()=={}", Application.getCompetitorFormWrapper());
		// Any mode other than DOG copies the viewed race's values; DOG mode clears all four
		// fields, which blanks the converted columns and turns off track and distance highlights.
		if (Application.getCompetitorFormWrapper().getMode() != CompetitorFormWrapper.FormMode.DOG) {
			if (Application.getCompetitorFormWrapper().getViewedRaceOverallParTime() != null) {
				// Par times are converted through their float value and multiplyDoubleBy10000 into
				// a DecimalNumber built with the (4, 2) arguments that the converted overall time
				// column also uses.
				targetRaceParTime = new DecimalNumber(LongToDecimalConversion.multiplyDoubleBy10000(Application.getCompetitorFormWrapper().getViewedRaceOverallParTime().floatValue()), 4, 2);
			}
			if (Application.getCompetitorFormWrapper().getViewedRaceSectionalParTime() != null) {
				targetRaceSectionalParTime = new DecimalNumber(LongToDecimalConversion.multiplyDoubleBy10000(Application.getCompetitorFormWrapper().getViewedRaceSectionalParTime().floatValue()), 4, 2);
			}
			// Each field is overwritten only when the wrapper supplies a non-null value, so a null
			// from the wrapper keeps the value set by the previous change.
			if (Application.getCompetitorFormWrapper().getViewedTrackId() != null) {
				viewedTrackId = Application.getCompetitorFormWrapper().getViewedTrackId();
			}
			if (Application.getCompetitorFormWrapper().getViewedTrackDistance() != null) {
				viewedTrackDistance = Application.getCompetitorFormWrapper().getViewedTrackDistance();
			}
		} else {
			/* In dog mode default to no values so that no table entries are 
			 * highlighted
			 */
			targetRaceParTime = null;
			targetRaceSectionalParTime = null;
			viewedTrackId = null;
			viewedTrackDistance = null;
		}
	}

	/**
	 * LOW, MEDIUM and HIGH map to light yellow, light orange and red; any other level, including
	 * null, gives null, which getBackground returns as the default background without the grey
	 * fallback.
	 */
	private Color getBackgroundColorBasedOnAlertLevel(AlertLevel alertLevel) {
		if (alertLevel == AlertLevel.LOW) {
			return UIRenderingData.getLightYellowColour();
		} else if (alertLevel == AlertLevel.MEDIUM) {
			return UIRenderingData.getLightOrangeColour();
		} else if (alertLevel == AlertLevel.HIGH) {
			return UIRenderingData.getRedColour();
		} else {
			return null;
		}				    		
	}
	
	/**
	 * HIGH gets white text to sit on the red background; every other level, including null, gets
	 * black.
	 */
	private Color getForegroundColorBasedOnAlertLevel(AlertLevel alertLevel) {
		if (alertLevel == AlertLevel.LOW) {
			return UIRenderingData.getBlackColour();
		} else if (alertLevel == AlertLevel.MEDIUM) {
			return UIRenderingData.getBlackColour();
		} else if (alertLevel == AlertLevel.HIGH) {
			return UIRenderingData.getWhiteColour();
		} else {
			return UIRenderingData.getBlackColour();
		}				    		
	}	
}
