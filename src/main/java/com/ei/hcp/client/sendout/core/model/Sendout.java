/*
 * Holds the editable client-side state of one race's sendout and moves it to and from an
 * ISendoutRaceService. Either constructor copies race identity from a RaceWithTZ or a RaceDTO,
 * then updateFromDetails copies the mutable values from an ISendoutRaceDetail and wraps the
 * runners in a SendoutField, and renderUiStrings builds the label and start-time text. Most
 * setters mark the model dirty and notify the ISendoutModelListeners kept in listenerList, which
 * are also registered on the field so runner-level events reach the same listeners. Every save,
 * publish and send call builds a fresh ISendoutRacePackage through makeSendoutPackage, and canSend
 * applies the rules for each animation length and race type before a send.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.sendout.SendoutAnimationLength;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.IMeetingGuideColour;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;
import com.ei.hcp.services.sendout.IPredictedLeaders;
import com.ei.hcp.services.sendout.IRaceComment;
import com.ei.hcp.services.sendout.IRaceConfidence;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;
import com.ei.hcp.services.sendout.ISendoutRacePackage;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.hcp.services.sendout.support.SendoutPredictedLeaders;
import com.ei.hcp.services.sendout.support.SendoutRaceComment;
import com.ei.hcp.services.sendout.support.SendoutRaceConfidence;
import com.ei.hcp.services.sendout.support.SendoutRacePackage;
import com.ei.remoting.IRemotingResponse;
import com.ei.remoting.RemotingResponse;
import com.ei.remoting.RemotingResponseCode;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.ListenerList;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Sendout {

    /**
     * Id given to a race comment created on this client in setRaceCommentLine1 or
     * setRaceCommentLine2, so the new comment object carries no existing identifier.
     */
    private static final Long NEW_COMMENT_ID = null;
    /**
     * Id given to a predicted-leaders object created on this client in setPredictedLeadersText, so
     * the new object carries no existing identifier.
     */
    private static final Long NEW_PREDICTED_LEADERS_ID = null;

    /**
     * Listeners are kept here as well as on the field so that model-level events (sent status,
     * comment and leader toggles, ratings mode) can be fired directly, and so a newly built
     * SendoutField can be given the same listeners.
     */
    private final ListenerList listenerList = new ListenerList();
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Default passed unchanged to SendoutField.adjustOddsToFrameMarket by the one-argument
     * overload.
     */
    private static final double TARGET_MARKET_PERCENTAGE = 1.15;

    private final long raceId;
    private final int raceNumber;
    private final CompetitorType raceType;
    private final LocalTime trackStartTime;
    private final MeetingDTO meeting;
    private final TrackDTO track;
    /**
     * Not final because setClientStartTime can replace it; the RaceDTO constructor leaves it null,
     * and renderUiStrings then falls back to the track time.
     */
    private DateTime clientStartTime;
    /**
     * True only when the client time zone differs from the track's, in which case renderUiStrings
     * appends the track time after the client time.
     */
    private final boolean showLocalTime;
    private final int raceDistance;
    private final String raceTitle;
    private final Float sectionalParTime;
    private final Float overallParTime;
    private Long distanceGroup;

    //  the race details this object was built from
    private ISendoutRaceDetail raceDetails;

    //  whether there are dependent unsaved changes
    private boolean isDirty = false;

    //  fields
    private SendoutField field;

    //  count of the times this structure has been sent to a service (saved/sent/shown)
    private long sendoutCount;

    //  descriptors
    private String label;
    private String startTime;

    //  model
    private boolean sendRaceComment;
    private boolean sendPredictedLeaders;
    private String trackConditionCode;
    private String trackWeatherCode;
    private Long sendoutScreenColourId;
    private SendoutRatingsMode ratingsMode;
    private IRaceComment raceComment;
    private IPredictedLeaders predictedLeaders;
    private IRaceConfidence raceConfidence;
    private RaceStatusDTO raceStatus;
    private Long meetingGuideColourId;
    private Integer quaddieLegNumber;
    private Long goodThingFieldMemberId = null;

    /**
     * Race identity fields must be set before the two calls at the end, because renderUiStrings
     * reads track, raceNumber, clientStartTime, showLocalTime and trackStartTime.
     */
    public Sendout(RaceWithTZ race, ISendoutRaceDetail details){

        this.raceId = race.getRaceId();
        this.raceNumber = race.getRaceNumber();
        this.raceType = race.getCompetitorType();
        this.meeting = race.getMeeting();
        this.trackStartTime = race.getStartTime();
        // Reads the track through the meeting, so this constructor needs a race whose meeting is
        // set.
        this.track = meeting.getTrack();
        this.clientStartTime = race.getStartTimeInClientTZ();
        this.showLocalTime = !race.isClientTzEquivToTrackTz();
        this.raceDistance = details.getDistance();
        this.raceTitle = details.getTitle();
        this.sectionalParTime = details.getSectionalParTime();
        this.overallParTime = details.getOverallParTime();
        this.distanceGroup = details.getDistanceGroup();

        updateFromDetails(details);
        renderUiStrings();
    }

    /**
     * Builds a sendout with no meeting, track or client start time: the label then starts with an
     * empty description and the start text shows only the track start time.
     */
    public Sendout(RaceDTO race, ISendoutRaceDetail details){

        this.raceId = race.getId();
        this.raceNumber = race.getNumber();
        this.raceType = race.getType();
        this.meeting = null;
        this.trackStartTime = new LocalTime(race.getStartTime());
        this.track = null;
        this.clientStartTime = null;
        this.showLocalTime = false;
        this.raceDistance = details.getDistance();
        this.raceTitle = details.getTitle();
        this.sectionalParTime = details.getSectionalParTime();
        this.overallParTime = details.getOverallParTime();
        this.distanceGroup = details.getDistanceGroup();

        updateFromDetails(details);
        renderUiStrings();
    }

    /**
     * Copies every mutable value from the race detail into this object's fields, so later edits
     * change these fields and not the detail; the detail itself is kept for the grade, meeting
     * date and order of merit lookups.
     */
    private void updateFromDetails(ISendoutRaceDetail details){

        this.raceDetails = details;
        this.trackConditionCode = details.getTrackConditionCode();
        this.trackWeatherCode = details.getWeatherCode();
        this.sendoutScreenColourId = details.getScreenColourId();
        this.raceComment = details.getRaceComment();
        this.sendRaceComment = details.isRaceCommentIncluded();
        this.raceConfidence = details.getRaceConfidence();
        this.predictedLeaders = details.getPredictedLeaders();
        this.sendPredictedLeaders = details.isPredictedLeaderTextIncluded();
        this.raceStatus = details.getRaceStatus();
        this.meetingGuideColourId = details.getMeetingGuideColourId();
        this.sendoutCount = details.getSendoutCount();
        this.quaddieLegNumber = details.getQuaddieLegNumber();
        this.goodThingFieldMemberId = details.getGoodThingFieldMemberId();

        // Builds a new field model from the detail's runners; isDirty() and the send rules read
        // this object.
        this.field = new SendoutField(details.getField());

        //  add all the existent listeners to our new field
        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            log.debug("added listener {} to new field", listeners[i]);
            this.field.addSendoutModelListener((ISendoutModelListener)listeners[i]);
        }

        this.ratingsMode = details.getRatingsMode();

        // A detail with no saved ratings mode takes the default configured for this race type in
        // the application's render data.
        if (ratingsMode==null){
            ratingsMode = Application.getRenderData().getDefaultMode(raceType);
        }
    }

    /**
     * Registers on both the model and the current field so model and field events both reach the
     * listener; removeSendoutModelListener undoes both.
     */
    public void addSendoutModelListener(ISendoutModelListener listener) {
        listenerList.add(listener);
        this.field.addSendoutModelListener(listener);
    }

    public void removeSendoutModelListener(ISendoutModelListener listener) {
        listenerList.remove(listener);
        this.field.removeSendoutModelListener(listener);
    }

    /**
     * Saves with no animation length; only a successful response clears both the model flag and
     * the field flag, since isDirty() reports true while either is set.
     */
    public IRemotingResponse saveToService(ISendoutRaceService service){

        IRemotingResponse response = service.saveRace(makeSendoutPackage(null), Application.getUser().getUsername());
        if (response.isSuccess()) {
            isDirty = false;
            field.setDirty(false);
        }
        return response;
    }

    /**
     * Publishing leaves the dirty flags untouched, so unsaved edits still count as unsaved
     * afterwards.
     */
    public IRemotingResponse publishToService(ISendoutRaceService service){

        return service.publishRaceToAggregator(makeSendoutPackage(null), Application.getUser().getUsername());
    }

    /**
     * Maps the race type to the CompetitorType the analysis service expects; a type matching none
     * of the three checks returns a failure response and the service is never called.
     */
    public IRemotingResponse saveToAnalysisService(ISendoutRaceService service){
        CompetitorType compType = null;
        if (isGreyhoundRace()) {
            compType = CompetitorType.GREYHOUND;
        }
        else if (isHorseRace()){
            compType = CompetitorType.THOROUGHBRED;
        }
        else if (isHarnessRace()){
            compType = CompetitorType.HARNESS;
        }
        else {
            String message = "Sendout is an unknown race type";
            log.error(message);
            return new RemotingResponse(message, RemotingResponseCode.FAILURE_WITH_MESSAGE);
        }
        if (compType != null) {
            IRemotingResponse response = service.saveRaceAnalysis(makeSendoutPackage(null), compType);
            if (response.isSuccess()) {
                isDirty = false;
                field.setDirty(false);
            }
            return response;
        }
        return null;
    }

    // Send to aggregator services...
    public IRemotingResponse sendRacePackageToService(ISendoutRaceService service, SendoutAnimationLength animationLength, SendoutChannel sendoutChannel, boolean shuffle, boolean includeDataUpdate) {

        ISendoutRacePackage sendoutRacePackage = makeSendoutPackage(animationLength);
        log.info("sendRacePackageToService: Sending to Aggregator System...");

        IRemotingResponse responseAggregator = service.sendRaceToAggregator(
                sendoutRacePackage, Application.getUser().getUsername(),
                sendoutChannel.name(), shuffle, includeDataUpdate);

        log.info("sendRacePackageToService: Completed");
        return responseAggregator;
    }

    // Send to teletext services...
    public IRemotingResponse sendRacePackageToService(ISendoutRaceService service, SendoutAnimationLength animationLength, boolean isTestSend) {

        ISendoutRacePackage sendoutRacePackage = makeSendoutPackage(animationLength);
        log.info("sendRacePackageToService: Sending to Teletext System...");
        IRemotingResponse response = service.sendRace(sendoutRacePackage, Application.getUser().getUsername(), isTestSend);

        if (response.isSuccess()) {
            isDirty = false;
            field.setDirty(false);
        }
        log.info("sendRacePackageToService: Completed");
        return response;
    }

    /**
     * Feature races are always packaged with the SHORT animation length, whatever the caller would
     * choose.
     */
    public IRemotingResponse sendFeatureRacePackageToService(ISendoutRaceService service, SendoutChannel sendoutChannel, boolean shuffle, boolean includeDataUpdate) {

        ISendoutRacePackage sendoutRacePackage = makeSendoutPackage(SendoutAnimationLength.SHORT);
        log.info("sendFeatureRacePackageToService: Sending to Aggregator System...");

        IRemotingResponse responseAggregator = service.sendFeatureRaceToAggregator(
                sendoutRacePackage, Application.getUser().getUsername(),
                sendoutChannel.name(), shuffle, includeDataUpdate);

        log.info("sendFeatureRacePackageToService: Completed");
        return responseAggregator;
    }

    // Getters and Setters...
    public long getRaceId() {
        return raceId;
    }

    public int getRaceNumber() {
        return raceNumber;
    }

    /**
     * None of the send methods here call this, so a caller that counts sends must call it after a
     * successful send.
     */
    public void incrementSendoutCount(){
        sendoutCount++;
    }

    public long getSendoutCount(){
        return sendoutCount;
    }

    public MeetingDTO getMeeting(){
        return meeting;
    }

    /**
     * Picks the text from the count: 0 gives "Not yet sent", 1 gives "Sent once", and 3 gives
     * "Sent 3 times".
     */
    public String getSentStatus(){

        if (sendoutCount==0){
            return "Not yet sent";
        }
        else if (sendoutCount==1){
            return "Sent once";
        }
        else
            return "Sent " + sendoutCount + " times";
    }

    /**
     * Compares from the constant side, so a null ratingsMode yields false here and in isOddsMode
     * rather than failing.
     */
    public boolean isRatingsMode(){

        return SendoutRatingsMode.RATING.equals(ratingsMode);
    }

    public boolean isOddsMode(){

        return SendoutRatingsMode.ODDS.equals(ratingsMode);
    }

    public String getLabel() {
        return label;
    }

    public DateTime getClientStartTime(){

        return this.clientStartTime;
    }

    /**
     * Marks the model dirty but notifies no listener and does not rebuild startTime, so
     * getStartTime keeps the text from construction while getClientTimeString reflects the new
     * value.
     */
    public void setClientStartTime(DateTime newStartTime){

        this.clientStartTime = newStartTime;
        isDirty = true;
    }

    public String getStartTime() {

        return startTime;
    }

    /**
     * Formats the track-local start time with the application's time formatter; null when no track
     * time is held.
     */
    public String getRawStartTime() {

        if (trackStartTime != null)
            return trackStartTime.toString(Application.getRenderData().getTimeFormatter());
        return null;
    }

    public String getClientTimeString() {

        if (clientStartTime != null)
            return clientStartTime.toString(Application.getRenderData().getTimeFormatter());
        return null;
    }

    /**
     * Read from the original race detail, not from a field of this object.
     */
    public LocalDate getMeetingDate(){

        return this.raceDetails.getMeeting().getMeetingDate();
    }

    public CompetitorType getRaceType() {
        return raceType;
    }

    /**
     * The three race-type checks compare against distinct constants, so at most one is true; a
     * race of any other type fails all three, which the send rules and colour lookup treat as
     * unknown.
     */
    public boolean isHorseRace(){
        return raceType.equals(CompetitorType.THOROUGHBRED);
    }
    public boolean isGreyhoundRace(){
        return raceType.equals(CompetitorType.GREYHOUND);
    }
    public boolean isHarnessRace(){
        return raceType.equals(CompetitorType.HARNESS);
    }

    /**
     * Dirty if either the model's own flag or the field's flag is set.
     */
    public boolean isDirty() {
        if (isDirty)
            return true;
        if (this.field.isDirty())
            return true;
        return false;
    }

    /**
     * Sets only the model's own flag; the field keeps its flag, so after setDirty(false) isDirty()
     * can still return true.
     */
    public void setDirty(boolean dirty){

        isDirty = dirty;
    }

    public SendoutField getField() {
        return field;
    }

    /**
     * Counts runners in the full field whose quaddie selection type is set; returns 0 when the
     * full field is null.
     */
    public int quaddieSelectionCount(){

        int count=0;
        if (this.field.getFullField() != null) {
            for (ISendoutCandidate member : field.getFullField()) {
                if (member.getQuaddieSelectionType() != null) {
                    ++count;
                }
            }
            return count;
        }
        return count;
    }

    /**
     * Joins the detail's order of merit for the given percent, each number followed by two spaces,
     * so [3, 1, 5] gives "3  1  5  " with trailing spaces.
     */
    public String getBaselineOrder(int percent) {

        StringBuilder orderStr = new StringBuilder();
        for (Integer order: raceDetails.getOrderOfMerit(percent)){
            orderStr.append(order);
            orderStr.append("  ");
        }
        return orderStr.toString();
    }

    /**
     * Lists selected runners' field numbers in the order the field returns them for the current
     * mode, each followed by two spaces, then appends the longshot with no separator after it:
     * selected 4 and 2 plus longshot 9 gives "4  2  9".
     */
    public String getSendOrder() {

        final Set<ISendoutCandidate> set;
        if (isOddsMode()) {
            set = field.getSelected(FieldMemberComparator.ODDS_ORDER);
        } else {
            set = field.getSelected(FieldMemberComparator.RATINGS_ORDER);
        }
        StringBuilder orderStr = new StringBuilder();

        for (ISendoutCandidate member: set){
            orderStr.append(member.getFieldNumber());
            orderStr.append("  ");
        }

        if (field.isLongshotSelected()){
            orderStr.append(field.getLongshotFieldMemberFieldNumber());
        }
        return orderStr.toString();
    }

    /**
     * Only ratings mode is checked: true as soon as any selected runner has a rating of 100 or
     * more, with runners lacking a rating skipped; in any other mode the result is always true.
     */
    public boolean greaterThanOrEqualTo100RaterExists() {

        if (isRatingsMode()) {
            boolean exists = false;

            Iterator iter = field.getSelected(FieldMemberComparator.RATINGS_ORDER).iterator();

            while (iter.hasNext()) {
                ISendoutCandidate member = (ISendoutCandidate) iter.next();
                if (member.getRating() != null) {
                    if (member.getRating().getRating() >= 100 ) {
                        exists = true;
                        break;
                    }
                }
            }
            return exists;
        }
        return true;
    }

    public boolean isSendRaceComment(){
        return this.sendRaceComment;
    }

    public boolean isSendPredictedLeaders() {
        return this.sendPredictedLeaders;
    }

    public int getRaceDistance() {
        return raceDistance;
    }

    public String getRaceTitle(){
        return raceTitle;
    }

    public RaceStatusDTO getRaceStatus(){
        return raceStatus;
    }

    public void setRaceStatus(RaceStatusDTO raceStatus) {

        isDirty = true;
        this.raceStatus = raceStatus;
    }

    /**
     * Returns "?" when the race detail has no grade.
     */
    public String getRaceGradeDescription(){

        if (this.raceDetails.getRaceGrade() == null) return "?";
        return this.raceDetails.getRaceGrade().getDescription();
    }

    /**
     * Returns the predicted-leaders text, or an empty string when there is no object or no text.
     */
    public String getPredictedLeaders(){

        if (predictedLeaders != null) {

            if (predictedLeaders.getPredictedLeadersText() != null)
                return predictedLeaders.getPredictedLeadersText();
        }

        return "";
    }

    /**
     * Returns the edited first comment line, or an empty string when there is no comment or the
     * line is unset; getRaceCommentLine2 does the same for the second line.
     */
    public String getRaceCommentLine1(){

        if (raceComment != null) {
            if (raceComment.getUpdatedFirstLineComment() != null)
                return raceComment.getUpdatedFirstLineComment();
        }
        return "";
    }

    public String getRaceCommentLine2(){

        if (raceComment != null) {
            if (raceComment.getUpdatedSecondLineComment() != null)
                return raceComment.getUpdatedSecondLineComment();
        }
        return "";
    }

    public Float getSectionalParTime() {
        return sectionalParTime;
    }

    public Float getOverallParTime() {
        return overallParTime;
    }

    /**
     * Only the weather code is stored; the weather object is looked up from render data on each
     * call.
     */
    public IWeather getWeather(){

        return Application.getRenderData().getWeatherForCode(trackWeatherCode);
    }

    public Integer getQuaddieLegNumber() {
        return quaddieLegNumber;
    }

    public Long getGoodThingFieldMemberId() {
        return goodThingFieldMemberId;
    }

    public void setGoodThingFieldMemberId(Long fieldMemberId) {
        this.goodThingFieldMemberId = fieldMemberId;
        isDirty = true;
    }

    /**
     * Needs a track, which only the RaceWithTZ constructor sets.
     */
    public Long getTrackId() {
        return this.track.getId();
    }

    public Long getDistanceGroup(){

        return distanceGroup;
    }

    /**
     * Like getWeather, resolves the stored code through render data on each call.
     */
    public ITrackCondition getTrackCondition() {

        return Application.getRenderData().getConditionForCode(trackConditionCode);

    }

    /**
     * Builds a new package from the current state on each call; animationLength is null for save
     * and publish and set for sends.
     */
    private ISendoutRacePackage makeSendoutPackage(SendoutAnimationLength animationLength) {

        SendoutRacePackage sendoutPackage = new SendoutRacePackage(raceId,animationLength, ratingsMode);

        sendoutPackage.setWeatherCode(trackWeatherCode);
        sendoutPackage.setTrackConditionCode(trackConditionCode);
        sendoutPackage.setScreenColourId(sendoutScreenColourId);
        sendoutPackage.setRaceCommentIncluded(sendRaceComment);
        sendoutPackage.setPredictedLeaderTextIncluded(sendPredictedLeaders);
        sendoutPackage.setRaceStatus(raceStatus);
        sendoutPackage.setQuaddieLegNumber(quaddieLegNumber);
        sendoutPackage.setGoodThingFieldMemberId(goodThingFieldMemberId);
        sendoutPackage.setClientStartTime(clientStartTime);

        log.debug("makeSendoutPackage() sendComment={}", sendRaceComment);


        // The race comment and predicted leaders go into the package only when their send flags
        // are set, while race confidence is always included.
        if (sendRaceComment) {
            sendoutPackage.setRaceComment(raceComment);
        }
        sendoutPackage.setRaceConfidence(raceConfidence);
        if (sendPredictedLeaders) {
            sendoutPackage.setPredictedLeaders(predictedLeaders);
        }
        sendoutPackage.setSendoutField(field.getSendoutField());
        // The longshot id is set only when the field has a longshot selected.
        if (field.isLongshotSelected()) {
            sendoutPackage.setLongshotFieldMemberId(field.getLongshotFieldMemberId());
        }

        return sendoutPackage;
    }

    /**
     * Builds the label from the track description and race number, for example description "Park"
     * and race 5 give "Park 5", or " 5" when there is no track.
     */
    private void renderUiStrings() {

        StringBuilder label = new StringBuilder(track != null ? track.getDescription() : "");

        label.append(" ");
        label.append(raceNumber);

        this.label = label.toString();

        StringBuilder sb = new StringBuilder();
        sb.append("Start: ");
        // Shows the client start time when there is one, otherwise the track time, for example
        // "Start: 14:30" with an hours-and-minutes formatter.
        sb.append(this.clientStartTime != null
                ? this.clientStartTime.toString(Application.getRenderData().getTimeFormatter())
                : getRawStartTime());
        // When the zones differ the track time follows in brackets, for example "Start: 14:30
        // (Track time: 13:30)".
        if (showLocalTime) {
            sb.append("  (Track time: ");
            sb.append(trackStartTime.toString(Application.getRenderData().getTimeFormatter()));
            sb.append(")");
        }
        this.startTime = sb.toString();

    }

    /**
     * Gathers message parts and clears the send flag for each rule that fails; the header line is
     * added even when nothing fails, and a race of any other type gets only a message, with the
     * send flag left unchanged.
     */
    private SendValidation canSendShort(){

        SendValidation result = new SendValidation();

        if (isHorseRace() || isHarnessRace()){

            result.addMessagePart("For this race the following items are missing");

            // The required count comes from getMinSendCount, so a small field is not asked for
            // more runners than it has.
            if (field.selectedCount() < getMinSendCount()) {

                result.addMessagePart("*  Must have " + getMinSendCount() + " runners selected to send.");
                result.setSend(false);
            }
            // Horse and harness runners must each have the assessment the current ratings mode
            // needs (a rating or odds); greyhound races skip this check.
            if (!field.doSelectedHaveAssessments(this.ratingsMode)){

                result.addMessagePart("*  Not all selected runners have a " + this.ratingsMode + '.');
                result.setSend(false);
            }

        }
        else if (isGreyhoundRace()){

            result.addMessagePart("For this greyhound race the following items are missing:");

            if (field.selectedCount() < getMinSendCount()){
                result.addMessagePart("*  Must have " + getMinSendCount() + " runners selected to send.");
                result.setSend(false);
            }
        }
        else {
            result.addMessagePart("Validation rules are not yet implemented");
        }

        return result;
    }

    //retrieves minimum send amount for field, capped at the field size.
    private int getMinSendCount(){

        if ( field.getFullField().size() <  Application.getRenderData().getMinimumToSend() ){
            return field.getFullField().size();
        } else {
            return Application.getRenderData().getMinimumToSend();
        }
    }

    /**
     * Runs every short-send rule first and, for greyhound races only, also requires race
     * confidence; other types get the short result unchanged.
     */
    private SendValidation canSendMedium(){

        SendValidation validation = canSendShort();

        if (isGreyhoundRace()){

            if (raceConfidence == null){

                validation.addMessagePart("*  Race confidence missing.");
                validation.setSend(false);
            }
        }
        return validation;
    }

    /**
     * Long sends exist only for greyhound races and follow the medium rules; any other type gets a
     * fixed refusal.
     */
    private SendValidation canSendLong(){

        if (isGreyhoundRace()){
            return canSendMedium();
        }
        return new SendValidation(false, "No long send for this race type");
    }

    /**
     * checks if sendout is compliant with the business rules. Different rules exist depending on animation length
     * and race type.
     */
    public SendValidation canSend(SendoutAnimationLength animationLength) {

        // A null animationLength fails in the switch with a NullPointerException before any rule
        // runs.
        switch(animationLength){

        case SHORT:

            return canSendShort();

        case MEDIUM:

            //  Greyhound
            return canSendMedium();

        case LONG:

            //  Greyhound
            return canSendLong();

        default:

            return new SendValidation(false, "Unhandled animation length");
        }
    }

    /**
     * Tells listeners to refresh the sent status; sendoutCount itself is not changed here.
     */
    public void updateSentStatus(){
        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((ISendoutModelListener) listeners[i]).sentStatusChanged();
        }
    }

    /**
     * The Boolean is unboxed, so null fails; each toggle also clears any longshot in the field
     * before listeners hear which way it went.
     */
    public void setSendRaceComment(Boolean sendRaceComment){

        this.sendRaceComment = sendRaceComment;
        this.field.removeAnyLongshot();
        isDirty = true;
        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (this.sendRaceComment)
                ((ISendoutModelListener) listeners[i]).raceCommentToBeSent();
            else
                ((ISendoutModelListener) listeners[i]).raceCommentNotToBeSent();
        }
    }

    /**
     * The Boolean is unboxed, so null fails; listeners are told whether the leaders text will now
     * be sent.
     */
    public void setSendPredictedLeaders(Boolean sendPredictedLeaders){

        this.sendPredictedLeaders = sendPredictedLeaders;
        isDirty = true;

        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (this.sendPredictedLeaders)
                ((ISendoutModelListener) listeners[i]).predictedLeadersToBeSent();
            else
                ((ISendoutModelListener) listeners[i]).predictedLeadersNotToBeSent();
        }
    }

    /**
     * When no leaders object exists one is created with the text, and the updated text is then set
     * either way, so a first call stores the same text in both places.
     */
    public void setPredictedLeadersText(String predictedLeadersText) {

        if (this.predictedLeaders == null){
            predictedLeaders = new SendoutPredictedLeaders(NEW_PREDICTED_LEADERS_ID, predictedLeadersText, true);
        }

        predictedLeaders.setUpdatedPredictedLeadersText(predictedLeadersText);

        isDirty = true;

        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((ISendoutModelListener) listeners[i]).sendoutChanged();
        }
    }

    public void setRaceCommentLine1(String line1){

        if (this.raceComment == null){
            this.raceComment = new SendoutRaceComment(NEW_COMMENT_ID);
            log.debug("line 1: new comment object created");
        }

        this.raceComment.setUpdatedFirstLineComment(line1);
        log.debug("line 1: updatedFirstLine(), now dirty");
        isDirty = true;

        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((ISendoutModelListener) listeners[i]).sendoutChanged();
        }
    }

    public void setRaceCommentLine2(String line2){

        if (this.raceComment == null) {
            this.raceComment = new SendoutRaceComment(NEW_COMMENT_ID);
            log.debug("line 2: new comment object created");
        }
        this.raceComment.setUpdatedSecondLineComment(line2);
        log.debug("line 2: updatedSecondLine(), now dirty");

        isDirty = true;

        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((ISendoutModelListener) listeners[i]).sendoutChanged();
        }
    }

    /**
     * Stores only the weather's code; the object passed must be non-null.
     */
    public void setWeather(IWeather newWeather){

        this.trackWeatherCode = newWeather.getCode();
        isDirty = true;

        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((ISendoutModelListener) listeners[i]).sendoutChanged();
        }
    }

    public void setTrackCondition(ITrackCondition newCondition){

        this.trackConditionCode = newCondition.getCode();
        isDirty = true;

        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((ISendoutModelListener) listeners[i]).sendoutChanged();
        }
    }

    /**
     * Unlike the other setters, changing the mode does not mark the model dirty; listeners get
     * ratingModeChanged instead of sendoutChanged.
     */
    public void setRatingsMode(SendoutRatingsMode newMode){

        this.ratingsMode = newMode;

        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((ISendoutModelListener) listeners[i]).ratingModeChanged();
        }
    }

    /**
     * Looks the stored colour id up in the list for this race type; a race of any other type gets
     * null.
     */
    public ISendoutScreenColour getSendoutScreenColour() {
        if (isGreyhoundRace()) {
            return Application.getRenderData().getGreyhoundSendoutScreenColourForId(sendoutScreenColourId);
        }
        else if (isHarnessRace()) {
            return Application.getRenderData().getHarnessSendoutScreenColourForId(sendoutScreenColourId);
        }
        else if (isHorseRace()) {
            return Application.getRenderData().getThoroughbredSendoutScreenColourForId(sendoutScreenColourId);
        }
        return null;
    }

    /**
     * Resolves the stored meeting guide colour id through render data; there is no setter for this
     * id here.
     */
    public IMeetingGuideColour getMeetingGuideColour() {
        return Application.getRenderData().getMeetingGuideColourForId(meetingGuideColourId);
    }

    /**
     * Stores only the colour's id; the object passed must be non-null.
     */
    public void setSendoutScreenColour(ISendoutScreenColour newScreenColour){

        this.sendoutScreenColourId = newScreenColour.getId();
        isDirty = true;

        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            ((ISendoutModelListener) listeners[i]).sendoutChanged();
        }
    }

    /**
     * Prefers the edited confidence over the original value; null when no confidence object
     * exists.
     */
    public Integer getRaceConfidence(){

        if (this.raceConfidence == null){
            return null;
        }

        if (this.raceConfidence.getUpdatedRaceConfidence()!=null){
            return this.raceConfidence.getUpdatedRaceConfidence();
        }
        else {
            return this.raceConfidence.getRaceConfidence();
        }
    }

    /**
     * The first value set on a race with no confidence becomes the base value of a new object, and
     * later values are stored as updates; no listener is notified.
     */
    public void setRaceConfidence(Integer raceConfidencePercentage){

        if (raceConfidence == null){
            this.raceConfidence = new SendoutRaceConfidence(raceConfidencePercentage);
        }
        else {
            this.raceConfidence.setUpdatedRaceConfidence(raceConfidencePercentage);
        }

        isDirty = true;
    }

    public void adjustOddsToFrameMarket(ISendoutCandidate unchangingFieldMember){

        adjustOddsToFrameMarket(unchangingFieldMember, TARGET_MARKET_PERCENTAGE);
    }

    /**
     * The field is never null once a constructor has finished, so this guard matters only if that
     * changes; the target percentage goes to the field unchanged.
     */
    public void adjustOddsToFrameMarket(ISendoutCandidate unchangingFieldMember, double newTargetMarketPercentage) {

        double targetMarketPercentageToUse = newTargetMarketPercentage;
        log.info("Adjusting odds to frame the market to the specified percentage {}", targetMarketPercentageToUse);
        if (null == field){
            log.warn("Can't adjust odds to frame market because field is null");
            return;
        }
        field.adjustOddsToFrameMarket(unchangingFieldMember, targetMarketPercentageToUse);
    }

}
