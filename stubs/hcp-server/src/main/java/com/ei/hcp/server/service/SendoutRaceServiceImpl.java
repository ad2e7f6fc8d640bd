// Stand-in for the maker's back-end server (cannot be had): race sendouts from the store; the aggregator and screens are recorded in the event log.
package com.ei.hcp.server.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.ExoticsType;
import com.ei.hcp.FieldMemberStatusCode;
import com.ei.hcp.SendoutChannel;
import com.ei.hcp.sendout.SendoutCommandCode;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.server.store.Model.Competitor;
import com.ei.hcp.server.store.Model.Exotic;
import com.ei.hcp.server.store.Model.ExoticLeg;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Model.TrackDistance;
import com.ei.hcp.server.store.Store;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;
import com.ei.hcp.services.sendout.ISendoutRacePackage;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.hcp.services.sendout.support.SendoutComment;
import com.ei.hcp.services.sendout.support.SendoutFieldMember;
import com.ei.hcp.services.sendout.support.SendoutOdds;
import com.ei.hcp.services.sendout.support.SendoutPredictedLeaders;
import com.ei.hcp.services.sendout.support.SendoutRaceComment;
import com.ei.hcp.services.sendout.support.SendoutRaceConfidence;
import com.ei.hcp.services.sendout.support.SendoutRaceDetail;
import com.ei.hcp.services.sendout.support.SendoutRacePackage;
import com.ei.hcp.services.sendout.support.SendoutRating;
import com.ei.hcp.util.DecimalNumber;
import com.ei.remoting.IRemotingResponse;
import com.ei.remoting.RemotingResponse;
import com.ei.remoting.RemotingResponseCode;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTimeZone;

/**
 * Loads a race's sendout from its race and runner records and saves what the client sends back
 * to the same records. A race that is a leg of its meeting's quaddie carries the leg number, and
 * the runners' quaddie selections are the leg's selections. Sends to the aggregator (screens and
 * teletext) are recorded in the event log with the race, the channel and what was sent; a send to
 * channel 1, or a shuffled one, counts as a sendout of the race.
 */
public class SendoutRaceServiceImpl implements ISendoutRaceService {

	private static final String SCRATCHED = FieldMemberStatusCode.SCRATCHED.name();

	private final Store store;

	public SendoutRaceServiceImpl(Store store) {
		this.store = store;
	}

	/** Null when there is no such race. */
	@Override
	public ISendoutRaceDetail getSendoutRaceDetailById(long raceId, boolean excludeScratchings) {
		Race race = store.races.get(raceId);
		if (race == null) {
			return null;
		}
		Meeting meeting = store.meetingOf(race);
		ExoticLeg leg = quaddieLeg(race);
		List<ISendoutFieldMember> field = new ArrayList<ISendoutFieldMember>();
		for (Runner runner : store.runnersOf(raceId)) {
			if (!excludeScratchings || !SCRATCHED.equals(runner.statusCode)) {
				field.add(member(runner, leg));
			}
		}
		TrackDistance distance = store.trackDistance(meeting.trackId, race.distance);
		SendoutRaceDetail detail = new SendoutRaceDetail(store.meetingDto(meeting), race.distance, race.title,
				store.gradeDto(race.gradeCode), distance == null ? null : toFloat(distance.sectionalPar),
				distance == null ? null : toFloat(distance.totalPar), distance == null ? null : distance.distanceGroup, field);
		detail.setTrackConditionCode(race.trackConditionCode);
		detail.setWeatherCode(race.weatherCode);
		detail.setScreenColourId(race.screenColourId);
		detail.setMeetingGuideColourId(meeting.guideColourId);
		if (race.commentLine1 != null || race.commentLine2 != null) {
			SendoutRaceComment comment = new SendoutRaceComment(race.id);
			comment.setUpdatedFirstLineComment(race.commentLine1);
			comment.setUpdatedSecondLineComment(race.commentLine2);
			detail.setRaceComment(comment);
		}
		detail.setRaceCommentIncluded(race.raceCommentIncluded);
		if (race.confidence != null) {
			detail.setRaceConfidence(new SendoutRaceConfidence(race.confidence));
		}
		if (race.predictedLeaders != null) {
			detail.setPredictedLeaders(new SendoutPredictedLeaders(race.id, race.predictedLeaders, false));
		}
		detail.setPredictedLeaderTextIncluded(race.predictedLeadersIncluded);
		detail.setRaceStatus(store.raceStatusDto(race.statusCode));
		detail.setSendoutCount(race.sendoutCount);
		detail.setQuaddieLegNumber(leg == null ? null : leg.number);
		detail.setGoodThingFieldMemberId(race.goodThingRunnerId);
		detail.setRatingsMode(race.ratingsMode);
		return detail;
	}

	@Override
	public IRemotingResponse saveRace(ISendoutRacePackage racePackage, String username) {
		Race race = save(racePackage);
		if (race == null) {
			return unknownRace(racePackage);
		}
		store.info(username + " saved the sendout of " + label(race) + ".");
		return success("Race saved.");
	}

	@Override
	public IRemotingResponse saveRaceAnalysis(ISendoutRacePackage racePackage, CompetitorType competitorType) {
		Race race = save(racePackage);
		if (race == null) {
			return unknownRace(racePackage);
		}
		store.info("Saved the " + competitorType + " race analysis of " + label(race) + ".");
		return success("Race analysis saved.");
	}

	@Override
	public IRemotingResponse publishRaceToAggregator(ISendoutRacePackage racePackage, String username) {
		Race race = store.races.get(((SendoutRacePackage) racePackage).getRaceId());
		if (race == null) {
			return unknownRace(racePackage);
		}
		store.info("Aggregator: " + username + " published " + label(race) + ": " + contents((SendoutRacePackage) racePackage) + ".");
		return success("Race published to the aggregator.");
	}

	@Override
	public IRemotingResponse sendRaceToAggregator(ISendoutRacePackage racePackage, String username, String channelName, boolean shuffle,
			boolean includeDataUpdate) {
		return send("race", racePackage, username, channelName, shuffle, includeDataUpdate);
	}

	@Override
	public IRemotingResponse sendFeatureRaceToAggregator(ISendoutRacePackage racePackage, String username, String channelName,
			boolean shuffle, boolean includeDataUpdate) {
		return send("feature race", racePackage, username, channelName, shuffle, includeDataUpdate);
	}

	/** The old teletext send: saves the sendout, then sends it; a test send is not counted. */
	@Override
	public IRemotingResponse sendRace(ISendoutRacePackage racePackage, String username, boolean isTestSend) {
		Race race = save(racePackage);
		if (race == null) {
			return unknownRace(racePackage);
		}
		if (!isTestSend) {
			race.sendoutCount++;
		}
		store.info("Teletext: " + username + (isTestSend ? " test-sent " : " sent ") + label(race) + ": "
				+ contents((SendoutRacePackage) racePackage) + ".");
		return success("Race saved and sent to teletext.");
	}

	@Override
	public IRemotingResponse sendCommand(SendoutCommandCode commandCode, String username) {
		return sendCommand(commandCode, null, username);
	}

	@Override
	public IRemotingResponse sendCommand(SendoutCommandCode commandCode, String[] args, String username) {
		store.info("Aggregator: " + username + " sent command " + commandCode
				+ (args == null || args.length == 0 ? "" : " " + Arrays.toString(args)) + ".");
		return success(commandCode + " command sent.");
	}

	@Override
	public IRemotingResponse sendImageToAggregator(String username, String channelCode, String imageFilename, boolean shuffle) {
		store.info("Aggregator: " + username + " sent image '" + imageFilename + "' to " + channelCode + (shuffle ? " (shuffle)" : "") + ".");
		return success("Image '" + imageFilename + "' sent to " + channelCode + ".");
	}

	@Override
	public IRemotingResponse sendMovieToAggregator(String username, String channelCode, String moviePackageName, boolean shuffle) {
		store.info("Aggregator: " + username + " sent movie '" + moviePackageName + "' to " + channelCode + (shuffle ? " (shuffle)" : "") + ".");
		return success("Movie '" + moviePackageName + "' sent to " + channelCode + ".");
	}

	private IRemotingResponse send(String what, ISendoutRacePackage racePackage, String username, String channelName, boolean shuffle,
			boolean includeDataUpdate) {
		SendoutRacePackage sent = (SendoutRacePackage) racePackage;
		Race race = store.races.get(sent.getRaceId());
		if (race == null) {
			return unknownRace(racePackage);
		}
		SendoutChannel channel;
		try {
			channel = SendoutChannel.valueOf(channelName);
		} catch (RuntimeException e) {
			return new RemotingResponse("Unknown channel '" + channelName + "'.", RemotingResponseCode.FAILURE_WITH_MESSAGE);
		}
		if (channel == SendoutChannel.CHANNEL1 || shuffle) {
			race.sendoutCount++;
		}
		store.info("Aggregator: " + username + " sent " + what + " " + label(race) + " to " + channel.getControllerKey()
				+ (shuffle ? " (shuffle)" : "") + (includeDataUpdate ? " with data update" : "") + ": " + contents(sent) + ".");
		return success("Race sent to " + channel.getControllerKey() + ".");
	}

	/** Stores the package in the race and its runners; null when there is no such race. */
	private Race save(ISendoutRacePackage racePackage) {
		SendoutRacePackage saved = (SendoutRacePackage) racePackage;
		Race race = store.races.get(saved.getRaceId());
		if (race == null) {
			return null;
		}
		race.weatherCode = saved.getWeatherCode();
		race.trackConditionCode = saved.getTrackConditionCode();
		race.screenColourId = saved.getScreenColourId();
		race.ratingsMode = saved.getRatingsMode();
		// the comment and the leaders come only when they are to be sent; otherwise the stored text stays
		race.raceCommentIncluded = saved.isRaceCommentIncluded();
		if (saved.getRaceComment() != null) {
			race.commentLine1 = saved.getRaceComment().getUpdatedFirstLineComment();
			race.commentLine2 = saved.getRaceComment().getUpdatedSecondLineComment();
		}
		race.predictedLeadersIncluded = saved.isPredictedLeaderTextIncluded();
		if (saved.getPredictedLeaders() != null) {
			SendoutPredictedLeaders leaders = (SendoutPredictedLeaders) saved.getPredictedLeaders();
			race.predictedLeaders = leaders.getUpdatedPredictedLeadersText() != null ? leaders.getUpdatedPredictedLeadersText()
					: leaders.getPredictedLeadersText();
		}
		if (saved.getRaceConfidence() != null) {
			Integer updated = saved.getRaceConfidence().getUpdatedRaceConfidence();
			race.confidence = updated != null ? updated : saved.getRaceConfidence().getRaceConfidence();
		}
		if (saved.getRaceStatus() != null) {
			race.statusCode = saved.getRaceStatus().getCode();
		}
		race.goodThingRunnerId = saved.getGoodThingFieldMemberId();
		race.longshotRunnerId = saved.getLongshotFieldMemberId();
		if (saved.getClientStartTime() != null) {
			String zone = store.trackOf(store.meetingOf(race)).timeZone;
			org.joda.time.LocalTime start = saved.getClientStartTime()
					.withZone(zone == null ? DateTimeZone.getDefault() : DateTimeZone.forID(zone)).toLocalTime();
			race.startTime = java.time.LocalTime.of(start.getHourOfDay(), start.getMinuteOfHour());
		}
		ExoticLeg leg = quaddieLeg(race);
		for (ISendoutFieldMember member : saved.getSendoutField() == null ? new ArrayList<ISendoutFieldMember>()
				: saved.getSendoutField()) {
			Runner runner = store.runners.get(member.getId());
			if (runner == null || runner.raceId != race.id) {
				continue;
			}
			runner.startPosition = member.getStartPosition();
			if (member.isScratched()) {
				runner.statusCode = SCRATCHED;
			} else if (SCRATCHED.equals(runner.statusCode)) {
				runner.statusCode = "STARTER";
			}
			runner.predictedOverallTime = member.getPredictedOverallTime();
			runner.predictedSectionalTime = member.getPredictedSectionalTime();
			runner.jumpDirection = member.getJumpDirection();
			runner.preferredPosition = member.getPreferredTrackPosition();
			runner.rating = member.getRating() == null ? null : member.getRating().getRating();
			runner.baselineRating = member.getBaselineRating() == null ? null : member.getBaselineRating().getRating();
			runner.rawRating = member.getRawRating();
			runner.odds = member.getOdds() == null ? null : price(member.getOdds().getNumeric());
			runner.baselineOdds = member.getOdds() == null ? null : price(member.getOdds().getBaselineNumeric());
			if (member.getComment() != null && member.getComment().getUpdatedComment() != null) {
				runner.comment = member.getComment().getUpdatedComment();
			}
			runner.longshot = member.isLongshot();
			runner.selectedForSendout = member.isSelectedForSendout();
			String name = member.getUpdatedName();
			runner.sendoutName = name == null || name.equals(member.getName()) ? null : name;
			if (leg != null) {
				for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
					List<Integer> numbers = leg.selections.computeIfAbsent(type, t -> new ArrayList<Integer>());
					numbers.remove(Integer.valueOf(runner.fieldNumber));
					if (member.getQuaddieSelectionType() == type) {
						numbers.add(runner.fieldNumber);
						numbers.sort(null);
					}
				}
			}
		}
		return race;
	}

	/** A runner as the sendout shows it; its quaddie selection is the leg's (regular before value). */
	private SendoutFieldMember member(Runner runner, ExoticLeg leg) {
		Competitor competitor = store.competitors.get(runner.competitorId);
		SendoutFieldMember member = new SendoutFieldMember(runner.id, runner.competitorId, runner.fieldNumber, competitor.name,
				runner.startPosition, SCRATCHED.equals(runner.statusCode), runner.predictedOverallTime, runner.predictedSectionalTime,
				runner.jumpDirection, runner.preferredPosition);
		member.setUpdatedName(runner.sendoutName == null ? competitor.name : runner.sendoutName);
		List<Runner> earlier = store.earlierRuns(runner);
		if (!earlier.isEmpty()) {
			member.setDaysSinceLastRace((int) ChronoUnit.DAYS.between(store.meetingOf(store.races.get(earlier.get(0).raceId)).date,
					store.meetingOf(store.races.get(runner.raceId)).date));
		}
		if (runner.comment != null) {
			member.setComment(new SendoutComment(runner.id, runner.comment));
		}
		if (runner.odds != null) {
			member.setOdds(new SendoutOdds(runner.id, toFloat(runner.odds),
					toFloat(runner.baselineOdds == null ? runner.odds : runner.baselineOdds)));
		}
		if (runner.rating != null) {
			member.setRating(new SendoutRating(runner.id, runner.rating));
		}
		if (runner.baselineRating != null) {
			member.setBaselineRating(new SendoutRating(runner.id, runner.baselineRating));
		}
		member.setRawRating(runner.rawRating);
		member.setLongshot(runner.longshot);
		member.setSelectedForSendout(runner.selectedForSendout);
		if (leg != null) {
			for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
				List<Integer> numbers = leg.selections.get(type);
				if (member.getQuaddieSelectionType() == null && numbers != null && numbers.contains(runner.fieldNumber)) {
					member.setQuaddieSelectionType(type);
				}
			}
		}
		return member;
	}

	/** The race's leg in its meeting's quaddie, or null. */
	private ExoticLeg quaddieLeg(Race race) {
		for (Exotic exotic : store.exotics.values()) {
			if (exotic.type == ExoticsType.QUADDIE && Objects.equals(exotic.meetingId, race.meetingId)) {
				for (ExoticLeg leg : exotic.legs) {
					if (leg.raceId == race.id) {
						return leg;
					}
				}
			}
		}
		return null;
	}

	/**
	 * What a package sends, e.g. "SHORT animation, RATING order 3 4 1, longshot 5, comment 'Fast
	 * early' / 'Rail run'": the selected runners by rating (highest first) or by odds (shortest
	 * first), then the longshot, the race comment and the predicted leaders when they are sent.
	 */
	private String contents(SendoutRacePackage sent) {
		StringBuilder text = new StringBuilder(sent.getAnimationLength() == null ? "data" : sent.getAnimationLength() + " animation");
		List<ISendoutFieldMember> selected = new ArrayList<ISendoutFieldMember>();
		String longshot = null;
		for (ISendoutFieldMember member : sent.getSendoutField() == null ? new ArrayList<ISendoutFieldMember>()
				: sent.getSendoutField()) {
			if (member.isSelectedForSendout() && !member.isScratched()) {
				selected.add(member);
			}
			if (Objects.equals(sent.getLongshotFieldMemberId(), member.getId())) {
				longshot = Integer.toString(member.getFieldNumber());
			}
		}
		boolean odds = sent.getRatingsMode() == SendoutRatingsMode.ODDS;
		selected.sort(odds ? Comparator.comparing((ISendoutFieldMember m) -> m.getOdds() == null ? null : m.getOdds().getNumeric(),
				Comparator.nullsLast(Comparator.naturalOrder()))
				: Comparator.comparing((ISendoutFieldMember m) -> m.getRating() == null ? null : m.getRating().getRating(),
						Comparator.nullsLast(Comparator.reverseOrder())));
		text.append(", ").append(odds ? "ODDS" : "RATING").append(" order");
		for (ISendoutFieldMember member : selected) {
			text.append(' ').append(member.getFieldNumber());
		}
		if (longshot != null) {
			text.append(", longshot ").append(longshot);
		}
		if (sent.getRaceComment() != null) {
			text.append(", comment '").append(sent.getRaceComment().getUpdatedFirstLineComment()).append("' / '")
					.append(sent.getRaceComment().getUpdatedSecondLineComment()).append('\'');
		}
		if (sent.getPredictedLeaders() != null) {
			SendoutPredictedLeaders leaders = (SendoutPredictedLeaders) sent.getPredictedLeaders();
			text.append(", leaders '").append(leaders.getUpdatedPredictedLeadersText() != null ? leaders.getUpdatedPredictedLeadersText()
					: leaders.getPredictedLeadersText()).append('\'');
		}
		return text.toString();
	}

	/** E.g. "Wentworth Park race 2 on 2024-03-02". */
	private String label(Race race) {
		Meeting meeting = store.meetingOf(race);
		return store.trackOf(meeting).name + " race " + race.number + " on " + meeting.date;
	}

	private static IRemotingResponse success(String message) {
		return new RemotingResponse(message, RemotingResponseCode.SUCCESS);
	}

	private static IRemotingResponse unknownRace(ISendoutRacePackage racePackage) {
		return new RemotingResponse("There is no race with id " + ((SendoutRacePackage) racePackage).getRaceId() + ".",
				RemotingResponseCode.FAILURE_WITH_MESSAGE);
	}

	private static Float toFloat(DecimalNumber number) {
		return number == null ? null : (float) number.toDouble();
	}

	/** A price with two decimals, e.g. 4.5 gives 4.50. */
	private static DecimalNumber price(Float value) {
		return value == null ? null : new DecimalNumber(Math.round(value * 100d), 2, 2);
	}
}
