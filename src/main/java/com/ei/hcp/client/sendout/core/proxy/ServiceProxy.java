/*
 * Lazily builds and caches HTTP Invoker client proxies for the remote services, one per
 * ServiceBean definition injected through the setters. Each service getter checks its cached field
 * and, on first use, passes the matching definition to makeHttpService. makeHttpService combines
 * the definition's interface and request executor with a URL that makeServiceUrl assembles from
 * the plug-in's Eclipse preferences plus the definition's URI. A definition and the host, port and
 * prefix preferences must therefore be in place before its getter is first called; after that the
 * cached proxy is reused and neither is read again. isHttpServiceAlive probes the server through
 * the race service proxy.
 */
package com.ei.hcp.client.sendout.core.proxy;

import com.ei.hcp.remoting.api.AccessControlService;
import com.ei.hcp.remoting.api.AutomationService;
import com.ei.hcp.remoting.api.CompetitorFormService;
import com.ei.hcp.remoting.api.EventLogService;
import com.ei.hcp.remoting.api.ExoticsGuideService;
import com.ei.hcp.remoting.api.ExoticsSendoutService;
import com.ei.hcp.remoting.api.ExoticsService;
import com.ei.hcp.remoting.api.GreyhoundMeetingManagementService;
import com.ei.hcp.remoting.api.GuideService;
import com.ei.hcp.remoting.api.HarnessMeetingManagementService;
import com.ei.hcp.remoting.api.RaceResultService;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.api.ReportService;
import com.ei.hcp.remoting.api.RulesAdminService;
import com.ei.hcp.remoting.api.SportsAdministrationService;
import com.ei.hcp.remoting.api.SportsGuideService;
import com.ei.hcp.remoting.api.SportsSendoutService;
import com.ei.hcp.remoting.api.SportsService;
import com.ei.hcp.remoting.api.ThoroughbredMeetingManagementService;
import com.ei.hcp.services.IReferenceDataService;
import com.ei.hcp.services.foxpro.IFoxproImportService;
import com.ei.hcp.services.grv.IGrvImportService;
import com.ei.hcp.services.harness.IHarnessImportService;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.hcp.services.surepick.ISurepickImportService;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * Lazily creates HTTP Invoker proxies for the remote services from their
 * ServiceBean definitions.
 * 
 */
public class ServiceProxy {

	/**
	 * Logger named after the runtime class, so a subclass logs under its own name rather than
	 * ServiceProxy.
	 */
	private final Logger log=LoggerFactory.getLogger(getClass());
	/**
	 * Captured once at construction but queried every time makeServiceUrl builds a URL, so
	 * preference edits reach only proxies that have not been created yet.
	 */
	private IPreferencesService prefs=Platform.getPreferencesService();
	/**
	 * Service definitions, each holding the URI suffix, interface and request executor for one
	 * remote service; a definition still null when its getter first runs makes makeHttpService
	 * fail with a NullPointerException.
	 */
	private ServiceBean accessControlServiceDef;
	private ServiceBean competitorFormServiceDef;
	private ServiceBean foxproImportServiceDef;
	private ServiceBean guideServiceDef;
	private ServiceBean grvImportServiceDef;
	private ServiceBean raceServiceDef;
	private ServiceBean raceResultServiceDef;
	private ServiceBean referenceDataServiceDef;
	private ServiceBean sendoutRaceServiceDef;
	private ServiceBean surepickImportServiceDef;
	private ServiceBean eventLogServiceDef;
	private ServiceBean sportsServiceDef;
	private ServiceBean sportsAdministrationServiceDef;
	private ServiceBean sportsGuideServiceDef;
	private ServiceBean sportsSendoutServiceDef;
	private ServiceBean exoticsServiceDef;
	private ServiceBean exoticsGuideServiceDef;
	private ServiceBean exoticsSendoutServiceDef;
	private ServiceBean automationServiceDef;
	private ServiceBean rulesAdminServiceDef;
	private ServiceBean greyhoundMeetingManagementServiceDef;
	private ServiceBean thoroughbredMeetingManagementServiceDef;
	private ServiceBean harnessMeetingManagementServiceDef;
	private ServiceBean harnessImportServiceDef;
	private ServiceBean reportServiceDef;
	/**
	 * Cached proxies, null until the matching getter first runs; once set they are never cleared
	 * or replaced, so later definition or preference changes do not reach them.
	 */
	private AccessControlService accessControlService;
	private CompetitorFormService competitorFormService;
	private IFoxproImportService foxportImportService;
	private GuideService guideService;
	private IGrvImportService grvImportService;
	private RaceService raceService;
	private RaceResultService raceResultService;
	private IReferenceDataService referenceDataService;
	private ISendoutRaceService sendoutRaceService;
	private ISurepickImportService surepickImportService;
	private EventLogService eventLogService;
	private SportsService sportsService;
	private SportsAdministrationService sportsAdministrationService;
	private SportsGuideService sportsGuideService;
	private SportsSendoutService sportsSendoutService;
	private ExoticsService exoticsService;
	private ExoticsGuideService exoticsGuideService;
	private ExoticsSendoutService exoticsSendoutService;
	private AutomationService automationService;
	private RulesAdminService rulesAdminService;
	private GreyhoundMeetingManagementService greyhoundMeetingManagementService;
	private ThoroughbredMeetingManagementService thoroughbredMeetingManagementService;
	private HarnessMeetingManagementService harnessMeetingManagementService;
	private IHarnessImportService harnessImportService;
	private ReportService reportService;

	/**
	 * Constructor - does nothing but log the creation of this class.
	 */
	public ServiceProxy() {
		log.debug("service proxy instantiated");
	}

	// Getters and Setters for the ServiceBeans

	public ServiceBean getEventLogServiceDef() {
		return eventLogServiceDef;
	}

	/**
	 * Replaces only the definition: if getEventLogService has already built a proxy, that cached
	 * proxy stays in use. The same holds for every definition setter here.
	 */
	public void setEventLogServiceDef(ServiceBean eventLogServiceDef) {
		this.eventLogServiceDef=eventLogServiceDef;
	}

	public ServiceBean getReportServiceDef() {
		return reportServiceDef;
	}

	public void setReportServiceDef(ServiceBean reportServiceDef) {
		this.reportServiceDef=reportServiceDef;
	}

	public ServiceBean getHarnessImportServiceDef() {
		return harnessImportServiceDef;
	}

	public void setHarnessImportServiceDef(ServiceBean harnessImportServiceDef) {
		this.harnessImportServiceDef=harnessImportServiceDef;
	}

	public ServiceBean getGreyhoundMeetingManagementServiceDef() {
		return greyhoundMeetingManagementServiceDef;
	}

	public void setGreyhoundMeetingManagementServiceDef(
			ServiceBean greyhoundMeetingManagementServiceDef) {
		this.greyhoundMeetingManagementServiceDef=greyhoundMeetingManagementServiceDef;
	}

	public ServiceBean getThoroughbredMeetingManagementServiceDef() {
		return thoroughbredMeetingManagementServiceDef;
	}

	public void setThoroughbredMeetingManagementServiceDef(
			ServiceBean thoroughbredMeetingManagementServiceDef) {
		this.thoroughbredMeetingManagementServiceDef=thoroughbredMeetingManagementServiceDef;
	}

	public ServiceBean getHarnessMeetingManagementServiceDef() {
		return harnessMeetingManagementServiceDef;
	}

	public void setHarnessMeetingManagementServiceDef(
			ServiceBean harnessMeetingManagementServiceDef) {
		this.harnessMeetingManagementServiceDef=harnessMeetingManagementServiceDef;
	}

	public ServiceBean getRulesAdminServiceDef() {
		return rulesAdminServiceDef;
	}

	public void setRulesAdminServiceDef(ServiceBean rulesAdminServiceDef) {
		this.rulesAdminServiceDef=rulesAdminServiceDef;
	}

	public ServiceBean getAutomationServiceDef() {
		return automationServiceDef;
	}

	public void setAutomationServiceDef(ServiceBean automationServiceDef) {
		this.automationServiceDef=automationServiceDef;
	}

	public ServiceBean getExoticsServiceDef() {
		return exoticsServiceDef;
	}

	public void setExoticsServiceDef(ServiceBean exoticsServiceDef) {
		this.exoticsServiceDef=exoticsServiceDef;
	}

	public ServiceBean getExoticsGuideServiceDef() {
		return exoticsGuideServiceDef;
	}

	public void setExoticsGuideServiceDef(ServiceBean exoticsGuideServiceDef) {
		this.exoticsGuideServiceDef=exoticsGuideServiceDef;
	}

	public ServiceBean getExoticsSendoutServiceDef() {
		return exoticsSendoutServiceDef;
	}

	public void setExoticsSendoutServiceDef(ServiceBean exoticsSendoutServiceDef) {
		this.exoticsSendoutServiceDef=exoticsSendoutServiceDef;
	}

	public ServiceBean getSportsServiceDef() {
		return sportsServiceDef;
	}

	public void setSportsServiceDef(ServiceBean sportsServiceDef) {
		this.sportsServiceDef=sportsServiceDef;
	}

	public ServiceBean getSportsAdministrationServiceDef() {
		return sportsAdministrationServiceDef;
	}

	public void setSportsAdministrationServiceDef(
			ServiceBean sportsAdministrationServiceDef) {
		this.sportsAdministrationServiceDef=sportsAdministrationServiceDef;
	}

	public ServiceBean getSportsGuideServiceDef() {
		return sportsGuideServiceDef;
	}

	public void setSportsGuideServiceDef(ServiceBean sportsGuideServiceDef) {
		this.sportsGuideServiceDef=sportsGuideServiceDef;
	}

	public ServiceBean getSportsSendoutServiceDef() {
		return sportsSendoutServiceDef;
	}

	public void setSportsSendoutServiceDef(ServiceBean sportsSendoutServiceDef) {
		this.sportsSendoutServiceDef=sportsSendoutServiceDef;
	}

	public ServiceBean getAccessControlServiceDef() {
		return accessControlServiceDef;
	}

	public void setAccessControlServiceDef(ServiceBean accessControlServiceDef) {
		this.accessControlServiceDef=accessControlServiceDef;
	}

	public ServiceBean getCompetitorFormServiceDef() {
		return competitorFormServiceDef;
	}

	public void setCompetitorFormServiceDef(ServiceBean competitorFormServiceDef) {
		this.competitorFormServiceDef=competitorFormServiceDef;
	}

	public ServiceBean getRaceServiceDef() {
		return raceServiceDef;
	}

	public void setRaceServiceDef(ServiceBean raceServiceDef) {
		this.raceServiceDef=raceServiceDef;
	}

	public ServiceBean getRaceResultServiceDef() {
		return raceResultServiceDef;
	}

	public void setRaceResultServiceDef(ServiceBean raceResultServiceDef) {
		this.raceResultServiceDef=raceResultServiceDef;
	}

	public void setSendoutRaceServiceDef(ServiceBean sendoutRaceServiceDef) {
		this.sendoutRaceServiceDef=sendoutRaceServiceDef;
	}

	public ServiceBean getFoxproImportServiceDef() {
		return foxproImportServiceDef;
	}

	public void setFoxproImportServiceDef(ServiceBean foxproImportServiceDef) {
		this.foxproImportServiceDef=foxproImportServiceDef;
	}

	public ServiceBean getReferenceDataServiceDef() {
		return referenceDataServiceDef;
	}

	public void setReferenceDataServiceDef(ServiceBean referenceDataServiceDef) {
		this.referenceDataServiceDef=referenceDataServiceDef;
	}

	public ServiceBean getSurepickImportServiceDef() {
		return surepickImportServiceDef;
	}

	public void setSurepickImportServiceDef(ServiceBean surepickImportServiceDef) {
		this.surepickImportServiceDef=surepickImportServiceDef;
	}

	public void setGrvImportServiceDef(ServiceBean grvImportServiceDef) {
		this.grvImportServiceDef=grvImportServiceDef;
	}

	public ServiceBean getGrvImportServiceDef() {
		return this.grvImportServiceDef;
	}

	public void setGuideServiceDef(ServiceBean guideServiceDef) {
		this.guideServiceDef=guideServiceDef;
	}

	public ServiceBean getGuideServiceDef() {
		return this.guideServiceDef;
	}

	/**
	 * The first call builds the proxy from eventLogServiceDef and stores it, and every later call
	 * returns that same instance. If makeHttpService throws, the field stays null and the next
	 * call tries again.
	 */
	public EventLogService getEventLogService() {
		if(eventLogService==null) {
			// The proxy implements whatever interface the definition names, so a definition whose
			// interface is not EventLogService fails here with a ClassCastException.
			eventLogService=(EventLogService)makeHttpService(eventLogServiceDef);
		}
		log.debug("returning eventLogService [{}]",eventLogService);
		return eventLogService;
	}

	/**
	 * synchronized locks this ServiceProxy, so concurrent first calls to this and the other
	 * synchronized getters run one at a time and the report proxy is built only once.
	 */
	public synchronized ReportService getReportService() {
		if(reportService==null) {
			reportService=(ReportService)makeHttpService(reportServiceDef);
		}
		log.debug("returning reportService [{}]",reportService);
		return reportService;
	}

	/**
	 * Same lazy pattern as above; harnessImportServiceDef must name an interface compatible with
	 * IHarnessImportService or the cast fails.
	 */
	public synchronized IHarnessImportService getHarnessImportService() {
		if(harnessImportService==null) {
			harnessImportService=(IHarnessImportService)makeHttpService(harnessImportServiceDef);
		}
		log.debug("returning harnessImportService [{}]",harnessImportService);
		return harnessImportService;
	}

	/**
	 * Both the null check and the assignment happen under the instance lock, so a second caller
	 * waiting here sees the proxy the first caller stored.
	 */
	public synchronized GreyhoundMeetingManagementService getGreyhoundMeetingManagementService() {
		if(greyhoundMeetingManagementService==null) {
			greyhoundMeetingManagementService=(GreyhoundMeetingManagementService)makeHttpService(greyhoundMeetingManagementServiceDef);
		}
		log.debug("returning greyhoundMeetingManagementService [{}]",
				greyhoundMeetingManagementService);
		return greyhoundMeetingManagementService;
	}

	public synchronized ThoroughbredMeetingManagementService getThoroughbredMeetingManagementService() {
		if(thoroughbredMeetingManagementService==null) {
			thoroughbredMeetingManagementService=(ThoroughbredMeetingManagementService)makeHttpService(thoroughbredMeetingManagementServiceDef);
		}
		log.debug("returning thoroughbredMeetingManagementService [{}]",
				thoroughbredMeetingManagementService);
		return thoroughbredMeetingManagementService;
	}

	public synchronized HarnessMeetingManagementService getHarnessMeetingManagementService() {
		if(harnessMeetingManagementService==null) {
			harnessMeetingManagementService=(HarnessMeetingManagementService)makeHttpService(harnessMeetingManagementServiceDef);
		}
		log.debug("returning harnessMeetingManagementService [{}]",
				harnessMeetingManagementService);
		return harnessMeetingManagementService;
	}

	public synchronized RulesAdminService getRulesAdminService() {
		if(rulesAdminService==null) {
			rulesAdminService=(RulesAdminService)makeHttpService(rulesAdminServiceDef);
		}
		log.debug("returning rulesAdminService [{}]",rulesAdminService);
		return rulesAdminService;
	}

	public synchronized AutomationService getAutomationService() {
		if(automationService==null) {
			automationService=(AutomationService)makeHttpService(automationServiceDef);
		}
		log.debug("returning automationService [{}]",automationService);
		return automationService;
	}

	public synchronized ExoticsService getExoticsService() {
		if(exoticsService==null) {
			exoticsService=(ExoticsService)makeHttpService(exoticsServiceDef);
		}
		log.debug("returning exoticsService [{}]",exoticsService);
		return exoticsService;
	}

	public synchronized ExoticsGuideService getExoticsGuideService() {
		if(exoticsGuideService==null) {
			exoticsGuideService=(ExoticsGuideService)makeHttpService(exoticsGuideServiceDef);
		}
		log.debug("returning exoticsGuideService [{}]",exoticsGuideService);
		return exoticsGuideService;
	}

	public synchronized ExoticsSendoutService getExoticsSendoutService() {
		if(exoticsSendoutService==null) {
			exoticsSendoutService=(ExoticsSendoutService)makeHttpService(exoticsSendoutServiceDef);
		}
		log.debug("returning exoticsSendoutService [{}]",exoticsSendoutService);
		return exoticsSendoutService;
	}

	public synchronized SportsService getSportsService() {
		if(sportsService==null) {
			sportsService=(SportsService)makeHttpService(sportsServiceDef);
		}
		log.debug("returning sportsService [{}]",sportsService);
		return sportsService;
	}

	public synchronized SportsAdministrationService getSportsAdministrationService() {
		if(sportsAdministrationService==null) {
			sportsAdministrationService=(SportsAdministrationService)makeHttpService(sportsAdministrationServiceDef);
		}
		log.debug("returning sportsAdministrationService [{}]",
				sportsAdministrationService);
		return sportsAdministrationService;
	}

	public synchronized SportsGuideService getSportsGuideService() {
		if(sportsGuideService==null) {
			sportsGuideService=(SportsGuideService)makeHttpService(sportsGuideServiceDef);
		}
		log.debug("returning sportsGuideService [{}]",sportsGuideService);
		return sportsGuideService;
	}

	public synchronized SportsSendoutService getSportsSendoutService() {
		if(sportsSendoutService==null) {
			sportsSendoutService=(SportsSendoutService)makeHttpService(sportsSendoutServiceDef);
		}
		log.debug("returning sportsSendoutService [{}]",sportsSendoutService);
		return sportsSendoutService;
	}

	public AccessControlService getAccessControlService() {
		if(accessControlService==null) {
			accessControlService=(AccessControlService)makeHttpService(accessControlServiceDef);
		}
		log.debug("returning accessControlService [{}]",accessControlService);
		return accessControlService;
	}

	public CompetitorFormService getCompetitorFormService() {
		if(competitorFormService==null) {
			competitorFormService=(CompetitorFormService)makeHttpService(competitorFormServiceDef);
		}
		log.debug("returning competitorFormService [{}]",competitorFormService);
		return competitorFormService;
	}

	/**
	 * Same lazy build and cache, but it returns without logging the proxy.
	 */
	public IFoxproImportService getFoxproImportService() {
		if(foxportImportService==null) {
			foxportImportService=(IFoxproImportService)makeHttpService(foxproImportServiceDef);
		}
		return foxportImportService;
	}

	/**
	 * The debug lines bracket proxy creation, so a missing completion message points to a failure
	 * inside makeHttpService.
	 */
	public IGrvImportService getGrvImportService() {
		if(grvImportService==null) {
			log.debug("Creating the GRV Import HTTP Service");
			grvImportService=(IGrvImportService)makeHttpService(grvImportServiceDef);
			log.debug("Completed creation of the GRV Import HTTP Service");
		}
		return grvImportService;
	}

	public GuideService getGuideService() {
		if(guideService==null) {
			log.debug("Creating the Guide HTTP Service");
			guideService=(GuideService)makeHttpService(guideServiceDef);
			log.debug("Completed creation of the Guide HTTP Service");
		}
		return guideService;
	}

	/**
	 * Also called by isHttpServiceAlive, so the first liveness check creates and caches this proxy
	 * as a side effect.
	 */
	public RaceService getRaceService() {
		if(raceService==null) {
			raceService=(RaceService)makeHttpService(raceServiceDef);
		}
		log.debug("returning raceService [{}]",raceService);
		return raceService;
	}

	public RaceResultService getRaceResultService() {
		if(raceResultService==null) {
			raceResultService=(RaceResultService)makeHttpService(raceResultServiceDef);
		}
		log.debug("returning raceResultService [{}]",raceResultService);
		return raceResultService;
	}

	/**
	 * A null referenceDataServiceDef makes the first call throw, and the field remains null so
	 * later calls throw as well until a definition is set.
	 */
	public IReferenceDataService getReferenceDataService() {
		if(referenceDataService==null) {
			referenceDataService=(IReferenceDataService)makeHttpService(referenceDataServiceDef);
		}
		return referenceDataService;
	}

	public ISendoutRaceService getSendoutRaceService() {
		if(sendoutRaceService==null) {
			sendoutRaceService=(ISendoutRaceService)makeHttpService(sendoutRaceServiceDef);
		}
		log.debug("returning raceService [{}]",sendoutRaceService);
		return sendoutRaceService;
	}

	public ISurepickImportService getSurepickImportService() {
		if(surepickImportService==null) {
			surepickImportService=(ISurepickImportService)makeHttpService(surepickImportServiceDef);
		}
		return surepickImportService;
	}

	/**
	 * Reports whether the server answers, using the race service's isAlive call as the probe. Any
	 * exception, whether from building the proxy, the HTTP round trip or the remote method itself,
	 * is swallowed and reported as false.
	 */
	public boolean isHttpServiceAlive() {
		// Starts false so that only a successful isAlive call returning true reports the service
		// as alive.
		boolean alive=false;
		try {
			// Building the proxy does not contact the server; the HTTP request is made only when
			// isAlive is invoked on it.
			alive=getRaceService().isAlive();
		} catch(Exception e) {
			alive=false;
		}
		return alive;
	}

	/**
	 * Creates a new Spring factory on each call rather than sharing one, so each proxy carries its
	 * own definition's interface, executor and URL; every getter caches the result, so this runs
	 * at most once per successful service build.
	 */
	private Object makeHttpService(ServiceBean serviceBean) {

		HttpInvokerProxyFactoryBean factory=new HttpInvokerProxyFactoryBean();
		// The executor comes from the definition, so different services can use different HTTP
		// client setups.
		factory.setHttpInvokerRequestExecutor(serviceBean
				.getHttpInvokerRequestExecutor());
		// The URL is assembled at build time from current preferences, so it is fixed for the life
		// of the cached proxy.
		factory.setServiceUrl(makeServiceUrl(serviceBean.getServiceUri()));
		factory.setServiceInterface(serviceBean.getServiceInterface());
		// Must run after the three setters and before getObject: it validates the settings,
		// rejecting a null service interface with an IllegalArgumentException, and builds the
		// proxy that getObject then returns.
		factory.afterPropertiesSet();
		return factory.getObject();
	}

	private String makeServiceUrl(String uri) {
		// Preference qualifier under which all three keys below are looked up.
		final String plugin="com.ei.hcp.client.sendout";

		// http://host:port/prefix/uri built from the plugin preferences
		StringBuilder sb=new StringBuilder();
		sb.append("http://");
		sb.append(prefs.getString(plugin,"prefs_service_host","",null));
		sb.append(":");
		// Port defaults to 80 when unset, so the URL always carries an explicit port after the
		// colon.
		sb.append(prefs.getString(plugin,"prefs_service_port","80",null));
		// Path prefix defaults to empty, which puts the uri directly after the port.
		sb.append(prefs.getString(plugin,"prefs_service_url","",null));
		sb.append(uri);

		// Logged at debug level so the exact URL each new proxy targets can be checked.
		log.debug("url = {}",sb);
		return sb.toString();
	}

}
