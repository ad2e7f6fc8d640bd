/*
 * Wraps a race and works out, once at construction, its start as an instant in the track's time
 * zone and the same instant in a client time zone, and records whether the two show the same clock
 * time. The constructor does all the work, and the getters only read the stored results or pass
 * through to the wrapped race. The one-argument constructor and createFromRaceId get their inputs
 * from the application's render data and race cache.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * wrapper around RaceDTO that takes TZ into account
 */
public class RaceWithTZ {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private RaceDTO race;
    private DateTimeZone trackTZ;
    private DateTime startTimeInClientTZ;
    private boolean isClientTimeSameAsTrackTime = true;

    /**
     * Uses the client time zone held in the application's render data.
     */
    public RaceWithTZ(RaceDTO race ) {
        this( race, Application.getRenderData().getClientTimeZone() );

    }

    /**
     * @param clientTZ the time zone the start time is converted into
     */
    public RaceWithTZ(RaceDTO race, DateTimeZone clientTZ) {
        super();
        this.race = race;

        // Only the meeting's year, month and day and the start's hour and minute are used below,
        // so seconds and milliseconds are dropped.
        LocalDate meetDate = new LocalDate(race.getMeeting().getDate());
        LocalTime startTime = new LocalTime(race.getStartTime().getTime());

        // DateTimeZone.forID throws IllegalArgumentException for an ID Joda does not know, so a
        // bad code fails construction.
        if ( race.getMeeting().getTrack().getTimeZoneCode() != null) {
            trackTZ = DateTimeZone.forID(race.getMeeting().getTrack().getTimeZoneCode());
            log.trace("Fetching timezone {} for race {}",
                    race.getMeeting().getTrack().getTimeZoneCode(), race.getMeeting().getTrack().getDescription() + " race " + race.getNumber());
         }

        DateTime startTimeInTrackTZ = null;
        if ( trackTZ != null ) {
            log.trace("Timezone FOUND {} for race {}",
                    race.getMeeting().getTrack().getTimeZoneCode(), race.getMeeting().getTrack().getDescription() + " race " + race.getNumber());
            startTimeInTrackTZ = new DateTime(
                    meetDate.getYearOfEra(), meetDate.getMonthOfYear() ,
                    meetDate.getDayOfMonth(), startTime.getHourOfDay(), startTime.getMinuteOfHour(), 0, 0, trackTZ );
        } else {
            // Without a track zone, the DateTime constructor uses the JVM default time zone as the
            // track time.
            log.trace("Timezone NOT FOUND {} for race {}",
                    race.getMeeting().getTrack().getTimeZoneCode(), race.getMeeting().getTrack().getDescription() + " race " + race.getNumber());
            startTimeInTrackTZ = new DateTime(
                    meetDate.getYearOfEra(), meetDate.getMonthOfYear() ,
                    meetDate.getDayOfMonth(), startTime.getHourOfDay(), startTime.getMinuteOfHour(), 0, 0);
        }
        
        // Starts before 05:00 are treated as after midnight of the meeting day, so a 02:30 start
        // becomes 02:30 on the day after the meeting date.
        if ( startTimeInTrackTZ.getHourOfDay() < 5 ) {
        	// its not this date we want; we want the next date
        	startTimeInTrackTZ = startTimeInTrackTZ.plusDays(1);
        }
        log.debug("{} track time: {}", race.getMeeting().getTrack().getDescription() + " " + race.getNumber() , startTimeInTrackTZ );

        // withZone keeps the instant and changes only the zone. For example, 19:00 in a +10:00
        // track zone becomes 17:00 in a +08:00 client zone.
        startTimeInClientTZ = startTimeInTrackTZ.withZone(clientTZ);
        log.debug("{} client time: {}", race.getMeeting().getTrack().getDescription() + " " + race.getNumber() , startTimeInClientTZ );

        // Only hour and minute are compared, so zones with the same offset at this instant count
        // as equivalent. The 19:00 versus 17:00 case sets the flag false.
        if ( (startTimeInClientTZ.getHourOfDay() != startTimeInTrackTZ.getHourOfDay()) ||
                startTimeInClientTZ.getMinuteOfHour() != startTimeInTrackTZ.getMinuteOfHour()	) {

            isClientTimeSameAsTrackTime = false;
        }
    }

    /*
     * creates a RaceWithTZ for a race taken from the race cache
     */
    public static RaceWithTZ createFromRaceId(long raceId){
        RaceDTO race = Application.getRaceCache().getRaceForId(raceId);

        return new RaceWithTZ(race);
    }

    public DateTimeZone getTrackTimezone() { return trackTZ;}

    public DateTime getStartTimeInClientTZ() { return startTimeInClientTZ; }

    public boolean isClientTzEquivToTrackTz() { return isClientTimeSameAsTrackTime;	}

    public MeetingDTO getMeeting() { return race.getMeeting(); }

    public long getRaceId() {return race.getId();}

    public int getRaceNumber() { return race.getNumber(); }

    /**
     * Returns the start time straight from the DTO, with none of the zone or next-day adjustment
     * applied in the constructor.
     */
    public LocalTime getStartTime() { return new LocalTime(race.getStartTime()); }

    public CompetitorType getCompetitorType() { return race.getType();  }

    @Override
    public String toString() { return race.getMeeting().getTrack().getDescription() + " " + race.getMeeting().getDate() + ", Race " + race.getNumber(); }

    public RaceDTO getRaceDTO() {return race;}

}
