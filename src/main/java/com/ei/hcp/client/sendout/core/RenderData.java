/*
 * Holds the sendout client's reference data and display settings in memory. The constructor reads
 * numeric, boolean and enum settings from the Eclipse preference service once.
 * refreshReferenceDataServiceData then fills one map per kind of reference data from the reference
 * data service, and needs setServiceProxy to have been called first. Getters hand out map value
 * views or single entries found by code or id, and derive the time format, default mode and sort
 * column from the stored settings.
 */
package com.ei.hcp.client.sendout.core;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.preferences.SendoutPreferenceStore;
import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.IDestinationAddress;
import com.ei.hcp.services.IMeetingGuideColour;
import com.ei.hcp.services.IPreparedComment;
import com.ei.hcp.services.IReferenceDataService;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.IStaticScreen;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RenderData {

	/**
	 * 24-hour pattern: a quarter past two in the afternoon prints as 14:15.
	 */
	private static final DateTimeFormatter TIME_FMT_24 = DateTimeFormat.forPattern("HH:mm");
	/**
	 * 12-hour pattern with a half-day marker: the same time prints as 02:15 PM, with the marker
	 * text taken from the formatter's locale.
	 */
	private static final DateTimeFormatter TIME_FMT_12 = DateTimeFormat.forPattern("hh:mm a");
	
	/**
	 * Fixed zone handed out by getClientTimeZone. No preference read in loadPrefsFromStore changes
	 * it.
	 */
	private static final DateTimeZone clientTZ = DateTimeZone.forID("Australia/Sydney");
	
	private final IPreferencesService prefs;
	private final Map<String,IPreparedComment> preparedCommentMap;
	private final Map<String,IWeather> weatherMap;
	private final Map<String,ITrackCondition> conditionMap;
	private final Map<Long,ISendoutScreenColour> greyhoundScreenColourMap;
	private final Map<Long,ISendoutScreenColour> harnessScreenColourMap;
	private final Map<Long,ISendoutScreenColour> thoroughbredScreenColourMap;
	private final Map<Long,IMeetingGuideColour> meetingGuideColourMap;
	private final Map<String,IStaticScreen> staticScreenMap;
	private final Map<String,IDestinationAddress> destinationAddressMap;
	private final Map<String,RaceStatusDTO> raceStatusMap;
	private ServiceProxy serviceProxy;
	
	private int maxSelectable;
	private int numHorseOrderOfMerit;
	private int numDogOrderOfMerit;
	
	private SendoutPreferenceStore.SortColumn defaultDogSortColumn;
	private SendoutPreferenceStore.SortColumn defaultHorseSortColumn;
	
	private boolean use24HourTime = false;
	private int minNumToSend;
	private boolean promptForImportDate;
	
	private int numMinutesBeforeConfirm;
	private int numMinutesBeforeHide;

	/**
	 * The two day-mode maps must be created before loadPrefsFromStore runs, because it puts into
	 * them. Their field declarations sit at the end of the class, but they are still assigned here
	 * first.
	 */
	public RenderData() {
		
		prefs = Platform.getPreferencesService();
		
		preparedCommentMap = new HashMap<String,IPreparedComment>();
		weatherMap = new HashMap<String,IWeather>(5);
		conditionMap = new HashMap<String,ITrackCondition>(5);
		thoroughbredScreenColourMap = new HashMap<Long,ISendoutScreenColour>(10);
		harnessScreenColourMap = new HashMap<Long,ISendoutScreenColour>(10);
		greyhoundScreenColourMap = new HashMap<Long,ISendoutScreenColour>(10);
		meetingGuideColourMap = new HashMap<Long,IMeetingGuideColour>(10);
		staticScreenMap = new HashMap<String,IStaticScreen>(50);
		raceStatusMap = new HashMap<String, RaceStatusDTO>(10);
		destinationAddressMap = new HashMap<String,IDestinationAddress>(15);
		
		defaultHorseMode = new HashMap<Integer, SendoutRatingsMode>(7);
		defaultDogMode = new HashMap<Integer, SendoutRatingsMode>(7);
		
		loadPrefsFromStore();
		
	}
	
	/**
	 * Returns the map's live values view in HashMap order, so it reflects any later refresh.
	 */
	public Collection<IPreparedComment> getPreparedCommentChoices() {
		return preparedCommentMap.values();
	}
	
	public Collection<IWeather> getWeatherChoices() {
		return weatherMap.values();
	}
	
	public Collection<ITrackCondition> getConditionChoices() {
		return conditionMap.values();
	}
	
	public Collection<ISendoutScreenColour> getGreyhoundScreenColourChoices() {
		return greyhoundScreenColourMap.values();
	}
	
	public Collection<ISendoutScreenColour> getHarnessScreenColourChoices() {
		return harnessScreenColourMap.values();
	}
	
	public Collection<ISendoutScreenColour> getThoroughbredScreenColourChoices() {
		return thoroughbredScreenColourMap.values();
	}
	
	public Collection<IMeetingGuideColour> getMeetingGuideColourChoices() {
		return meetingGuideColourMap.values();
	}
	
	public Collection<IStaticScreen> getStaticScreenChoices() {
		return staticScreenMap.values();
	}
	
	/**
	 * Unlike the other choice getters, this copies the values into a new list and sorts it by
	 * RaceStatusDTO's natural ordering. Callers get a stable order and a list that later refreshes
	 * do not change.
	 */
	public Collection<RaceStatusDTO> getRaceStatusChoices() {
		List<RaceStatusDTO> raceStatusList = new ArrayList<RaceStatusDTO>();
		raceStatusList.addAll(raceStatusMap.values());
		Collections.sort(raceStatusList);
		return raceStatusList;
	}
	
	public Collection<IDestinationAddress> getDestinationAddressChoices() {
		return destinationAddressMap.values();
	}
	
	public void setServiceProxy(ServiceProxy serviceProxy) {
		this.serviceProxy = serviceProxy;
	}
	
	public DateTimeZone getClientTimeZone() {
		return clientTZ;
	}
	
	/**
	 * Chooses between the two shared formatters using the prefs_use_24_hour preference read at
	 * construction. When that preference is not set, the 12-hour form is used.
	 */
	public DateTimeFormatter getTimeFormatter() {
		if (use24HourTime) {
			return TIME_FMT_24;
		} else {
			return TIME_FMT_12;
		}
	}
	
	public int getMinimumToSend() {
		return minNumToSend;
	}
	
	/**
	 * Adds or replaces entries keyed by each item's code, id or filename and never clears a map.
	 * Items no longer returned by the service stay, and where two items share a key, the one
	 * iterated later wins.
	 */
	@SuppressWarnings("unchecked")
	public void refreshReferenceDataServiceData() {
		
		// This call is outside the try block. If setServiceProxy was never called, the
		// NullPointerException reaches the caller without the IllegalStateException wrapper.
		IReferenceDataService dataService = serviceProxy.getReferenceDataService();
		
		// One exception from any fetch stops the rest of the loading, so the maps filled before it
		// keep their values and the later ones stay as they were. The failure is passed on to the
		// caller as an unchecked exception.
		try {
			for (IPreparedComment preparedComment: dataService.getAllPreparedComments()) {
				preparedCommentMap.put(preparedComment.getCode(), preparedComment);
			}
			
			for (IWeather weather: dataService.getAllWeatherValues()) {
				weatherMap.put(weather.getCode(), weather);
			}
			
			for (ITrackCondition condition: dataService.getAllTrackConditions()) {
				conditionMap.put(condition.getCode(), condition);
			}

			// Each colour goes only into the map for its competitor type. A colour whose type is
			// none of the three is dropped, and ids only need to be unique within one type.
			List<ISendoutScreenColour> sendoutScreenColours = dataService.getAllSendoutScreenColours();
			for (ISendoutScreenColour sendoutScreenColour: sendoutScreenColours) {
				if (sendoutScreenColour.getCompetitorType() == CompetitorType.HARNESS) {
					harnessScreenColourMap.put(sendoutScreenColour.getId(), sendoutScreenColour);
				}
				if (sendoutScreenColour.getCompetitorType() == CompetitorType.GREYHOUND) {
					greyhoundScreenColourMap.put(sendoutScreenColour.getId(), sendoutScreenColour);
				}
				if (sendoutScreenColour.getCompetitorType() == CompetitorType.THOROUGHBRED) {
					thoroughbredScreenColourMap.put(sendoutScreenColour.getId(), sendoutScreenColour);
				}
			}
			
			// Only greyhound meeting guide colours are kept, so getMeetingGuideColourForId finds
			// nothing for colours of other types.
			List<IMeetingGuideColour> meetingGuideColours = dataService.getAllMeetingGuideColours();
			for (IMeetingGuideColour colour: meetingGuideColours) {
				if (colour.getCompetitorType() == CompetitorType.GREYHOUND) {
					meetingGuideColourMap.put(colour.getId(), colour);
				}
			}
			
			// Keyed by filename, so getStaticScreenForCode expects a filename as its code
			// argument.
			List<IStaticScreen> staticScreens = dataService.getAllStaticScreens();
			for (IStaticScreen staticScreen: staticScreens) {
				staticScreenMap.put(staticScreen.getFilename(), staticScreen);
			}
			
			List<RaceStatusDTO> raceStatuses = dataService.getAllRaceStatuses();
			for (RaceStatusDTO raceStatus: raceStatuses) {
				raceStatusMap.put(raceStatus.getCode(), raceStatus);
			}

			for (IDestinationAddress destinationAddress: dataService.getAllDestinationAddresses()) {
				destinationAddressMap.put(destinationAddress.getCode(), destinationAddress);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Reference data could not be loaded", e);
		}
		
	}
	
	/**
	 * Depends only on the competitor type. Greyhound gives RATING, and harness, thoroughbred and
	 * any other type give ODDS. A null raceType throws NullPointerException.
	 */
	public SendoutRatingsMode getDefaultMode(CompetitorType raceType) {
		if (raceType.equals(CompetitorType.GREYHOUND)) {
			return SendoutRatingsMode.RATING;
		} else {
			return SendoutRatingsMode.ODDS;
		}
	}

	public ISendoutScreenColour getGreyhoundSendoutScreenColourForId(Long id) {
		return greyhoundScreenColourMap.get(id);
	}
	
	public ISendoutScreenColour getHarnessSendoutScreenColourForId(Long id) {
		return harnessScreenColourMap.get(id);
	}
	
	public ISendoutScreenColour getThoroughbredSendoutScreenColourForId(Long id) {
		return thoroughbredScreenColourMap.get(id);
	}
	
	public IMeetingGuideColour getMeetingGuideColourForId(Long id) {
		return meetingGuideColourMap.get(id);
	}
	
	public IWeather getWeatherForCode(String code) {
		return weatherMap.get(code);
	}
	
	public IPreparedComment getPreparedCommentForCode(String code) {
		return preparedCommentMap.get(code);
	}
	
	public ITrackCondition getConditionForCode(String code) {
		return conditionMap.get(code);
	}
	
	public IStaticScreen getStaticScreenForCode(String code) {
		return staticScreenMap.get(code);
	}
	
	public IDestinationAddress getDestinationAddressForCode(String code) {
		return destinationAddressMap.get(code);
	}
	
	public int getNumDogOrderOfMerit() {
		return numDogOrderOfMerit;
	}
	
	public int getNumHorseOrderOfMerit() {
		return numHorseOrderOfMerit;
	}
	
	/**
	 * Greyhound uses the dog column. Harness and thoroughbred both fall to the horse column. A
	 * null raceType throws NullPointerException.
	 */
	public SendoutPreferenceStore.SortColumn getDefaultSortColumn(CompetitorType raceType) {
		if (raceType.equals(CompetitorType.GREYHOUND)) {
			return defaultDogSortColumn;
		} else {
			return defaultHorseSortColumn;
		}
	}
	
	public boolean isDevelopmentMode() {
		return true;
	}
	
	/**
	 * Since isDevelopmentMode returns true, the result is whatever prefs_dev_prompt_import_date
	 * held at construction, which is false if that preference is unset.
	 */
	public boolean promptForImportDate() {
		if (isDevelopmentMode() && promptForImportDate) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public int getMaxSelectable() {
		return maxSelectable;
	}
	
	public int getNumMinutesBeforeConfirm() {
		return numMinutesBeforeConfirm;
	}
	
	public int getNumMinutesBeforeHide() {
		return numMinutesBeforeHide;
	}
	
	/**
	 * Runs once from the constructor, so preference changes made later are not seen by this
	 * instance. Every key is looked up in the com.ei.hcp.client.sendout node, and null contexts
	 * leave the preference service to use its default scope search order.
	 */
	private void loadPrefsFromStore() {
		
		// The third argument is the value used when the key is absent. For example, with no
		// prefs_num_minutes_hide stored, numMinutesBeforeHide becomes 15.
		numMinutesBeforeHide = prefs.getInt("com.ei.hcp.client.sendout", "prefs_num_minutes_hide", 15, null);
		numMinutesBeforeConfirm = prefs.getInt("com.ei.hcp.client.sendout", "prefs_num_minutes_cpnfirm", 5, null);
		maxSelectable = prefs.getInt("com.ei.hcp.client.sendout", "prefs_max_selectable", 4, null);

		promptForImportDate = prefs.getBoolean("com.ei.hcp.client.sendout", "prefs_dev_prompt_import_date", false, null);
		use24HourTime = prefs.getBoolean("com.ei.hcp.client.sendout", "prefs_use_24_hour", false, null);

		minNumToSend = prefs.getInt("com.ei.hcp.client.sendout", "prefs_min_num_to_send", 4, null);
		
		numDogOrderOfMerit = prefs.getInt("com.ei.hcp.client.sendout", "prefs_num_dog_merit", 4, null);
		numHorseOrderOfMerit = prefs.getInt("com.ei.hcp.client.sendout", "prefs_num_horse_merit", 4, null);
		
		// The enum lookups have a null default. Each such key must hold the exact name of an enum
		// constant, or valueOf throws and the constructor fails: NullPointerException if the key
		// is absent, IllegalArgumentException if the name is unknown.
		defaultDogSortColumn = SendoutPreferenceStore.SortColumn.valueOf(prefs.getString("com.ei.hcp.client.sendout", "prefs_default_sort_column_d", null, null));
		defaultHorseSortColumn = SendoutPreferenceStore.SortColumn.valueOf(prefs.getString("com.ei.hcp.client.sendout", "prefs_default_sort_column_h", null, null));
		
		// Keys 1 to 7 follow the day suffixes in the preference names, Monday through Sunday. For
		// example, key 5 holds the value stored under prefs_default_mode_fri_d.
		defaultDogMode.put(1, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_mon_d",null, null)));
		defaultDogMode.put(2, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_tue_d",null, null)));
		defaultDogMode.put(3, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_wed_d",null, null)));
		defaultDogMode.put(4, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_thu_d",null, null)));
		defaultDogMode.put(5, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_fri_d",null, null)));
		defaultDogMode.put(6, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_sat_d",null, null)));
		defaultDogMode.put(7, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_sun_d",null, null)));
		
		// Same day numbering as the dog map, read from the _h keys.
		defaultHorseMode.put(1, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_mon_h",null, null)));
		defaultHorseMode.put(2, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_tue_h",null, null)));
		defaultHorseMode.put(3, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_wed_h",null, null)));
		defaultHorseMode.put(4, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_thu_h",null, null)));
		defaultHorseMode.put(5, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_fri_h",null, null)));
		defaultHorseMode.put(6, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_sat_h",null, null)));
		defaultHorseMode.put(7, SendoutRatingsMode.valueOf(prefs.getString("com.ei.hcp.client.sendout","prefs_default_mode_sun_h",null, null)));
	
	}
	
    /**
     * Assigned in the constructor and filled by loadPrefsFromStore. getDefaultMode does not read
     * these per-day maps.
     */
    private Map<Integer,SendoutRatingsMode> defaultHorseMode;
    private Map<Integer,SendoutRatingsMode> defaultDogMode;
	
}
