/*
 * Holds the competitor form currently shown, together with the race context being viewed (track,
 * distance, box, par times, distance group), and derives track-and-distance figures from the two.
 * Forms are loaded in the background: addCompetitorToCacheAsync pushes ids onto the shared queue
 * singleton and starts a thread that pops them and fills the application form cache.
 * updateCompetitor then reads a form from that cache under formDTOLock and notifies the registered
 * ICompetitorFormListener objects. Best-time updates and resets and competitor searches go to the
 * remote competitor form service, so setServiceProxy must be called before any of them.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.CompetitorDTO;
import com.ei.hcp.remoting.dto.CompetitorFormDTO;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;
import com.ei.hcp.remoting.dto.CompetitorTrackDistanceDTO;
import com.ei.hcp.remoting.dto.ResultSummaryDTO;
import com.ei.hcp.util.DecimalNumber;

import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompetitorFormWrapper {

    /**
     * DOG mode makes setupWrapper clear every viewed-race field, while RACE leaves them as they
     * are; both constructors start in RACE.
     */
    public static enum FormMode {
        RACE,
        DOG
    };

    private final Logger log = LoggerFactory.getLogger(getClass());

    private CompetitorFormDTO competitorFormDTO;
    private ServiceProxy serviceProxy;
    private ListenerList listeners;

    private FormMode _mode;
    private Float viewedRaceSectionalParTime;
    private Float viewedRaceOverallParTime;
    private Long viewedTrackId;
    private Integer viewedTrackDistance;
    private Integer viewedCompetitorBox;
    private Long viewedDistanceGroup;

    /**
     * Guards the read in getCompetitorForm and the cache-driven replacement of competitorFormDTO
     * in updateCompetitor; both constructors create it.
     */
    private Object formDTOLock = null;

    /**
     * Assigned only in addCompetitorToCacheAsync; updateCompetitor calls resetTop on it after a
     * cache miss.
     */
    private CompetitorFormQueueManager _formQueueManager = null;

    public CompetitorFormWrapper() {
        _mode = FormMode.RACE;
        formDTOLock = new Object();
    }

    public CompetitorFormWrapper(CompetitorFormDTO competitorFormDTO) {
        this.competitorFormDTO = competitorFormDTO;
        _mode = FormMode.RACE;
        formDTOLock = new Object();
    }

    public FormMode getMode() {
        return _mode;
    }

    /**
     * The mode must be non-null because name() is called for logging. Switching to DOG wipes the
     * viewed race, so the track-and-distance getters return null or "NBT" until updateViewedRace
     * is called again.
     */
    public void setMode(FormMode mode) {
        log.debug("SETTING wrapper mode to {}", mode.name());
        _mode = mode; 
        setupWrapper();
    }
    
    private void setupWrapper() {
        if (_mode != null) {
            // intialize the dog fields to null
            if (_mode == FormMode.DOG) {
                viewedCompetitorBox = null;
                viewedRaceOverallParTime = null;
                viewedRaceSectionalParTime = null;
                viewedTrackDistance = null;
                viewedTrackId = null;
                viewedDistanceGroup = null;
            }
        }
    }

    public void setServiceProxy(ServiceProxy serviceProxy) {
        this.serviceProxy = serviceProxy;
    }

    /**
     * Queues the notification on the display's UI thread and returns at once. The listeners field
     * is read when the runnable runs, not when it is queued, so a listener removed in between is
     * not notified.
     */
    public void fireCompetitorChanged(Display display) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                if (listeners == null) {
                    return;
                }
                Object[] cfl = listeners.getListeners();
                for (int i = 0; i < cfl.length; i++) {
                    log.info("Notifying {} that the current competitor's form list has changed", (ICompetitorFormListener)cfl[i]);
                    ((ICompetitorFormListener) cfl[i]).competitorFormChanged();
                }
            }
        });
    }

    /**
     * Notifies listeners on the caller's thread; updateCompetitor and setCompetitorForm use this
     * variant, so the notification runs on whichever thread calls them.
     */
    public void fireCompetitorChanged() {
        if (listeners == null) { return; }
        Object[] cfl = listeners.getListeners();
        for (int i = 0; i < cfl.length; i++) {
            log.info("Notifying {} that the current competitor's form list has changed", (ICompetitorFormListener)cfl[i]);
            ((ICompetitorFormListener)cfl[i]).competitorFormChanged();
        }
    }

    /**
     * Returns without waiting for the load. Each call starts a new thread, so loaders from earlier
     * calls may still be draining the same shared queue.
     */
    public void addCompetitorToCacheAsync(List<Long> competitorFormCacheIds) {
        // push the ids into the form queue
        // create a thread
        // check the cache for the form
        // load the form and then cache it
        // repeat until the queue is empty
        _formQueueManager = CompetitorFormQueueManager.getInstance();
        _formQueueManager.pushAll(competitorFormCacheIds);
        LoadCompetitorProcessor loader = new LoadCompetitorProcessor();
        Thread t = new Thread(loader);
        t.start();
    }

    public void updateCompetitor(long competitorFormCacheID) {
        // Update the current competitor form dto
        synchronized (formDTOLock) {
            // A cache miss sets the current form to null, and listeners are still fired below, so
            // views are refreshed with no form.
            competitorFormDTO = Application.getCompetitorFormCache().getCompetitorFromCache(competitorFormCacheID);

            if (competitorFormDTO == null) {
                _formQueueManager.resetTop(competitorFormCacheID);
            }
        }
        fireCompetitorChanged();
    }

    /**
     * Converts both DecimalNumber par times to Float through double. Both par times and
     * viewedTrackId are dereferenced, so they must be non-null; the distance, box and distance
     * group may be null.
     */
    public void updateViewedRace(DecimalNumber sectionalParTime, DecimalNumber overallParTime, Long viewedTrackId,
                    Integer viewedTrackDistance, Integer viewedCompetitorBox, Long distanceGroup) {

        log.info("Updating competitor form race with sectional par time: {} and overall par time: {}", sectionalParTime,
                        overallParTime);
        log.info("Updating competitor form race with track id: {} and track distance: {}", viewedTrackId,
                        viewedTrackDistance);
        viewedRaceSectionalParTime = new Float(sectionalParTime.toDouble());
        viewedRaceOverallParTime = new Float(overallParTime.toDouble());
        log.debug("Setting viewedTrackId internally to: {}", viewedTrackId);
        this.viewedTrackId = new Long(viewedTrackId.longValue());
        this.viewedTrackDistance = viewedTrackDistance;
        this.viewedCompetitorBox = viewedCompetitorBox;
        this.viewedDistanceGroup = distanceGroup;
    }

    /**
     * Stores the Float par times as given, so they may be null here; viewedTrackId must still be
     * non-null because longValue() is called on it.
     */
    public void updateViewedRace(Float sectionalParTime, Float overallParTime, Long viewedTrackId, Integer viewedTrackDistance, Integer viewedCompetitorBox, Long distanceGroup) {

        log.info("Updating competitor form race with sectional par time: {} and overall par time: {}", sectionalParTime,
                        overallParTime);
        log.info("Updating competitor form race with track id: {} and track distance: {}", viewedTrackId,
                        viewedTrackDistance);
        viewedRaceSectionalParTime = sectionalParTime;
        viewedRaceOverallParTime = overallParTime;
        log.debug("Setting viewedTrackId internally to: {}", viewedTrackId);
        this.viewedTrackId = new Long(viewedTrackId.longValue());
        this.viewedTrackDistance = viewedTrackDistance;
        this.viewedCompetitorBox = viewedCompetitorBox;
        this.viewedDistanceGroup = distanceGroup;
    }

    public CompetitorFormDTO getCompetitorForm() {
        synchronized (formDTOLock) {
            return competitorFormDTO;
        }
    }

    /**
     * The form is replaced without taking formDTOLock. When fireChanged is false, no listener is
     * told, and views keep showing the old form until a later notification.
     */
    public void setCompetitorForm(CompetitorFormDTO competitorFormDTO, boolean fireChanged) {
        this.competitorFormDTO = competitorFormDTO;
        if (fireChanged) {
            fireCompetitorChanged();
        }
    }

    public Float getViewedRaceSectionalParTime() {
        return viewedRaceSectionalParTime;
    }

    public Float getViewedRaceOverallParTime() {
        return viewedRaceOverallParTime;
    }

    public Long getViewedTrackId() {
        return viewedTrackId;
    }

    public Integer getViewedTrackDistance() {
        return viewedTrackDistance;
    }

    public Integer getViewedCompetitorBox() {
        return viewedCompetitorBox;
    }

    public Long getViewedDistanceGroup() {
        return viewedDistanceGroup;
    }

    /**
     * Unlike the other summary getters, there is no null check here, so a null form throws.
     */
    public ResultSummaryDTO getCalculatedCareerResultSummaryTotal() {
        return competitorFormDTO.getCalculatedCareerSummaryTotal();
    }

    /**
     * Returns null when the viewed track, the viewed distance or the form is missing; otherwise
     * the form's own calculation is used.
     */
    public ResultSummaryDTO getCalculatedResultSummaryForThisTrackAndDistance() {
        if (viewedTrackId == null) {
            log.debug("Cannot determine the calculated result summary because the viewed track id is null.");
            return null;
        }
        if (viewedTrackDistance == null) {
            log.debug("Cannot determine the calculated result summary because the viewed track's distance is null.");
            return null;
        }
        if (competitorFormDTO == null) {
            log.debug("Cannot determine the calculated result summary because the competitor form DTO is null.");
            return null;
        }
        return competitorFormDTO.getCalculatedResultSummaryForThisTrackAndDistance(viewedTrackId, viewedTrackDistance);
    }

    public ResultSummaryDTO getCalculatedResultSummaryForThisTrack() {
        if (viewedTrackId == null) {
            log.debug("Cannot determine the calculated result summary because the viewed track id is null.");
            return null;
        }
        if (competitorFormDTO == null) {
            log.debug("Cannot determine the calculated result summary because the competitor form DTO is null.");
            return null;
        }
        return competitorFormDTO.getCalculatedResultSummaryForThisTrack(viewedTrackId);
    }

    /**
     * Scans the form's runs for the fastest winning time at the viewed track and distance.
     * Example: non-trial runs there finishing 1st in 30.10, 2nd in 29.80 and 1st in 29.95 give the
     * string form of 29.95, because the 2nd place is ignored.
     */
    public String getBestWinTimeForTrackAndDistance() {
        DecimalNumber bestWinTime = null;
        if ((viewedTrackId != null) && (viewedTrackDistance != null) && (competitorFormDTO != null)) {
            for (CompetitorFormRunDTO run : competitorFormDTO.getRuns()) {

                // Do not calculate best times using trial races
                if (run.getRace() != null && run.getRace().getGrade() != null && run.getRace().getGrade().isTrial()) {
                    continue;
                }
                
                // Runs without entered results, or at another track or distance, are skipped; the
                // ids are compared as unboxed primitives.
                if (!run.hasResultsEntered()) { continue; }
                if (run.getTrackDistance().getTrackId() != viewedTrackId.longValue()) { continue; }
                if (run.getTrackDistance().getDistance() != viewedTrackDistance.intValue()) { continue; }
                Integer first = new Integer(1);
                // Only first-place runs with a finish time count. A strictly lower time replaces
                // the current best, so on a tie the earlier run is kept.
                if (run.getFinishPosition() != null) {
                    if (run.getFinishPosition().compareTo(first) == 0) {
                        if (run.getFinishTime() != null) {
                            if (bestWinTime != null) {
                                if (run.getFinishTime().compareTo(bestWinTime) < 0) {
                                    bestWinTime = run.getFinishTime();
                                }
                            } else {
                                bestWinTime = run.getFinishTime();
                            }
                        }
                    }
                }
            }
        }
        // "NBT" covers both a missing viewed race or form and the case where no run qualified.
        return (bestWinTime == null ? "NBT" : bestWinTime.toString());
    }

    /**
     * Reads the stored best time from the competitor's track-distance record instead of scanning
     * runs. That record is not null-checked, so it must exist for the viewed track and distance.
     */
    public DecimalNumber getBestTimeForCurrentlyViewedTrackAndDistance() {
        if ((viewedTrackId != null) && (viewedTrackDistance != null) && (competitorFormDTO != null)) {
            CompetitorTrackDistanceDTO trackDistanceDTO =
                            competitorFormDTO.getCompetitorTrackDistance(viewedTrackId, viewedTrackDistance);
            return trackDistanceDTO.getBestTime();
        } else {
            return null;
        }
    }

    /**
     * Checks the stored best time against the actual non-trial runs at the viewed track and
     * distance. Example: with a stored 29.90 and a run finishing in 29.80, the result is "29.90
     * (Needs Update)". With no stored time and any run with a finish time, the result is "(Needs
     * Update)" alone.
     */
    public String getCalculatedBestTimeDisplayForCurrentlyViewedTrackAndDistance() {
        if ((viewedTrackId != null) && (viewedTrackDistance != null) && (competitorFormDTO != null)) {
            DecimalNumber bestTimeAtTrackAndDistance =
                            competitorFormDTO.getCompetitorTrackDistance(viewedTrackId, viewedTrackDistance)
                                            .getBestTime();
            boolean foundBetterRunFinishTimeAtTrackAndDistance = false;

            for (CompetitorFormRunDTO run : competitorFormDTO.getRuns()) {
                // Do not calculate best times using trial races
                if (run.getRace() != null && run.getRace().getGrade() != null && run.getRace().getGrade().isTrial()) {
                    continue;
                }

                if (!run.hasResultsEntered()) {
                    continue;
                }
                if (run.getTrackDistance().getTrackId() != viewedTrackId.longValue()) {
                    continue;
                }
                if (run.getTrackDistance().getDistance() != viewedTrackDistance.intValue()) {
                    continue;
                }
                if (run.getFinishTime() != null) {
                    if (bestTimeAtTrackAndDistance == null) {
                        // no stored best time although a finish time exists, so it needs updating
                        return "(Needs Update)";
                    }
                    // A single faster run is enough to flag the stored value, so the scan stops at
                    // the first one.
                    if (run.getFinishTime().compareTo(bestTimeAtTrackAndDistance) < 0) {
                        foundBetterRunFinishTimeAtTrackAndDistance = true;
                        break;
                    }
                }
            }
            // Reaching here with a null stored best time means no run had a finish time, so
            // there is no best time to show.
            if (bestTimeAtTrackAndDistance == null) {
                return null;
            } else if (foundBetterRunFinishTimeAtTrackAndDistance) {
                return bestTimeAtTrackAndDistance.toString() + " (Needs Update)";
            } else {
                return bestTimeAtTrackAndDistance.toString();
            }
        } else {
            return null;
        }
    }

    /**
     * Asks the server to recompute the competitor's best times. The local form is not modified
     * here, so its stored best times stay as they were.
     */
    public void updateBestTimes() {
        if (competitorFormDTO != null) {
            log.debug("Updating best times for competitor id {}", competitorFormDTO.getCompetitor().getId());
            serviceProxy.getCompetitorFormService().updateCompetitorBestTimes(
                            Application.getUser().getLoggedOnUserDto(), competitorFormDTO.getCompetitor().getId());
        }
    }

    /**
     * Does nothing unless the viewed track, the viewed distance and the form are all set; the
     * reset is limited to that one track and distance.
     */
    public void resetBestTimes() {
        if ((viewedTrackId != null) && (viewedTrackDistance != null) && (competitorFormDTO != null)) {
            log.debug("Resetting the best times for competitor id {} and track {}", competitorFormDTO.getCompetitor()
                            .getId(), viewedTrackId);
            serviceProxy.getCompetitorFormService().resetCompetitorBestTime(
                            Application.getUser().getLoggedOnUserDto(),
                            competitorFormDTO.getCompetitor().getId(),
                            viewedTrackId, viewedTrackDistance);
        }
    }

    /** add a competitor form listener, who will be notified implicitly when the current competitor form changes */
    public void addCompetitorFormListener(ICompetitorFormListener listener) {
        // The list is created lazily, and removeCompetitorFormListener sets it back to null when
        // it empties, so both fire methods treat null as having no listeners.
        if (listeners == null) {
            listeners = new ListenerList();
        }
        listeners.add(listener);
    }

    /** remove a competitor form listener */
    public void removeCompetitorFormListener(ICompetitorFormListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                listeners = null;
            }
        }
    }

    /**
     * The search runs on the server on behalf of the logged-on user and blocks the caller until
     * the service returns.
     */
    public List<CompetitorDTO> searchForCompetitors(String textToSearchFor, boolean anywhereInText) {

        return serviceProxy.getCompetitorFormService().searchForCompetitor(Application.getUser().getLoggedOnUserDto(),
                        textToSearchFor, anywhereInText);
    }

    /**
     * Drains the shared form queue, loading each form not yet cached from the service and adding
     * it to the application cache.
     */
    private class LoadCompetitorProcessor implements Runnable {

        private CompetitorFormQueueManager _formManager = null;

        public LoadCompetitorProcessor() {
            _formManager = CompetitorFormQueueManager.getInstance();
        }

        @Override
        public void run() {
            // while the queue has an element
            // check the cache for the competitor
            // load from the database

            boolean run = true;
            while (run) {
                // The loop ends at the first null pop, so ids pushed after that moment are not
                // handled by this thread.
                Long competitorFormCacheId = _formManager.pop();
                // null when the queue is empty
                if (competitorFormCacheId != null) {
                    CompetitorFormDTO competitorDTO =
                                    Application.getCompetitorFormCache()
                                    .getCompetitorFromCache(competitorFormCacheId);
                    // Ids already in the cache are skipped without a service call.
                    if (competitorDTO == null) {
                        log.debug("Loading competitor form for competitor id: "
                                        + competitorFormCacheId);
                        competitorDTO = serviceProxy.getCompetitorFormService().getCompetitorForm(
                                        Application.getUser().getLoggedOnUserDto(),
                                        competitorFormCacheId);
                        log.debug("Adding competitor form to the cache for competitor id: {}", competitorFormCacheId);
                        Application.getCompetitorFormCache().addCompetitorToCache(competitorFormCacheId,
                                        competitorDTO);
                    }
                } else {
                    log.debug("Finished loading, From Queue is empty");
                    run = false;
                    break;
                }
            }
        }
    }

}
