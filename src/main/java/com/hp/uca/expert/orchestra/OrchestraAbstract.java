package com.hp.uca.expert.orchestra;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.filter.ExtendedTopFilterType;
import com.hp.uca.expert.filter.FilterXmlConfiguration;
import com.hp.uca.expert.filter.TopFilterType;
import com.hp.uca.expert.orchestra.route.ExtendedDestination;
import com.hp.uca.expert.orchestra.route.RouteInternal;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OrchestraAbstract must be implemented by a subclass in the notification domain.
 * This class provides the utility methods which are used by that implementation.
 */
public abstract class OrchestraAbstract {
	
	private static final Logger LOG = LoggerFactory
			.getLogger(OrchestraAbstract.class);
    
    protected static volatile OrchestraAbstract instance = null;

    /**
     * Routing Table
     */
    private RoutingTable routingTable = null;
    
    /**
     * Orchestra XML Configuration
     */
    private WorkflowConfiguration workflowConfiguration = null;
    
    /**
     * Orchestra Filters Configuration 
     */
    private FilterXmlConfiguration orchestraFilters = null;
    
    /**
     * Orchestra Filters XML file 
     */
    public  static final String ORCHESTRA_FILTERS_FILE = "OrchestraFilters.xml";
    
    /**
     * Convergence tables, keyed by destination scenario
     */
    private final Map<String, ConvergenceTable> convergenceTables = new ConcurrentHashMap<String, ConvergenceTable>(10);
    
    /**
     * Orchestra thread
     */
    private OrchestraTask orchestraTask = null;
    
    /**
     * Join thread
     */
    private JoinTask joinTask = null;

    /**
     *	The init of this method is done by the instance of subclass orchestra in the notification domain.
     *
     * @throws OrchestraWorkflowException
     */
    public abstract void init() throws OrchestraWorkflowException;

    /**
     * This method is called by {@link #publish(Event)}
     * to forward the event to the next Scenario.
     *
     * @param event that needs to go to the next Scenario
     * @return <b>true</b> If the {@link Event} has been successfully routed.
     */
    protected final boolean executeRoutes(Event event) {
        // The matching route is looked up by the whole list of source scenarios the event has
        // passed through, not only the last one.
        return executeRoutes(routingTable.getMatchingRoute(event.getSourceScenariosDescription()), event);
    }

    /**
     * This method is called by {@link #executeRoutes}
     * to forward the event to the destination Scenarios.
     * <p>
     * The called methodes return true if the event was successfully processed by the receiver
     * <p>
     * A false result from inner methods can mean:
     * <ul>
     * <li>an ERROR has been detected while delegating the event to scenario N+1</li>
     * </ul>
     *
     * @param routesList List of matching routes for this event
     * @param event that needs to go to the next Scenario
     */
    protected final boolean executeRoutes(List<RouteInternal> routesList, Event event) {

        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "executeRoutes(routesList,event)");
        }
        boolean allRoutesExecuted = true;

        // A null or empty route list means the event has reached an endpoint scenario; this counts
        // as success, so publish returns true.
        if (routesList == null || routesList.isEmpty()) {
        	//There are no routes defined from this scenario
        	if (LOG.isTraceEnabled()){
                // Index of the last source scenario, e.g. a list of three scenarios gives index 2;
                // this assumes the list is not empty.
                int index = event.getSourceScenariosDescription().size() - 1;
                LOG.trace("Reached endpoint scenario: " +  event.getSourceScenariosDescription().get(index) + " No routes defined from this scenario");
        	}
            return allRoutesExecuted;
        }

        // Every route except the last is executed on a copy so the same event object can still be
        // handed to the last route; a failure on one route does not stop the others.
        if (routesList.size() >= 2) {
            for (RouteInternal r : routesList.subList(0, routesList.size() - 1)) {
                if (!executeRoute(r, event, true)) {
                	allRoutesExecuted = false;
                }
            }
        }
        //CLONE = FALSE for last route
        if (!executeRoute(routesList.get(routesList.size() - 1), event, false)){
        	allRoutesExecuted = false;
        }
        return allRoutesExecuted;
    }
    /**
     * This method is called by {@link #executeRoutes}
     * to forward the event to the next Scenario(s).
     * <p>
     * The called methodes return true if the event was successfully processed by the receiver
     * <p>
     * A false result from inner methods can mean:
     * <ul>
     * <li>an ERROR has been detected while delegating the event to scenario N+1</li>
     * <li>an ERROR has been detected while copying the event to scenario N+1</li>
     * <li>JOIN impossible - could not put in the convergence table of the destination scenario</li>
     * </ul>
     *
     * @param route for the event
     * @param event that needs to go to the next Scenario
     */
    protected final boolean executeRoute(RouteInternal route, Event event, boolean clone) {
      boolean ok = true;

        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "executeRoute(route,event)");
        }

        // For both COPY and JOIN the last destination is treated apart from the others; it
        // receives the original event only when clone is false.
        switch (route.getMethod()) {
            case COPY:
                // With exactly two destinations only the first is copied here, e.g. {B, C} copies
                // to B and C is handled below.
                if (route.getDestinations().size() == 2) {
                	//Route.Destinations: {B, C}
                	if (LOG.isTraceEnabled()) {
                        LOG.trace("COPY event " + event.toFormattedString() + "to " + route.getDestinations().get(0).toString());
                    }
                    if (!copyEventToScenario(route.getDestinations().get(0), event)){ //get(0) -> Destination scenario B
                    	if (LOG.isDebugEnabled()) {
                            LOG.debug("ERROR in Copy event To Scenario "
                            		+ route.getDestinations().get(0).toString()
                                    + " for event " + event.toFormattedString());
                    	}
                    	if (LOG.isTraceEnabled()){
                            LOG.trace("Event has UUID " + event.getEventUuid());
                    	}
                    	ok = false;
                    }
                } else if (route.getDestinations().size() >= 3) {
                	//Route.Destinations: {B, B, C}
                	for (ExtendedDestination destination : route.getDestinations().subList(0, route.getDestinations().size() - 1)) {
                		if (LOG.isTraceEnabled()) {
                            LOG.trace("COPY event " +event.toFormattedString() + "to " + destination.toString());
                        }
                        if  (!copyEventToScenario(destination, event)){
                        	if (LOG.isDebugEnabled()) {
                                LOG.debug("ERROR in Copy event To Scenario "
                                		+ destination.toString()
                                        + " for event " + event.toFormattedString());
                        	}
                        	if (LOG.isTraceEnabled()){
                                LOG.trace("Event has UUID " + event.getEventUuid());
                        	}
                        	ok = false;
                        }
                    }
                }
                if (LOG.isTraceEnabled()) {
                    LOG.trace("COPY event " +event.toFormattedString() + "to " + route.getDestinations().get(route.getDestinations().size() - 1).toString());
                }
                // When clone is true a later route still needs the event, so the last destination
                // gets a copy instead of a delegation.
                if (clone){
                	if (!copyEventToScenario(route.getDestinations().get(route.getDestinations().size() - 1), event)){
                		if (LOG.isDebugEnabled()) {
                            LOG.debug("ERROR in Copy event To Scenario "
                                    + route.getDestinations().get(route.getDestinations().size() - 1).toString()
                                    + " for event " + event.toFormattedString());
                		}
                		if (LOG.isTraceEnabled()){
                            LOG.trace("Event has UUID " + event.getEventUuid());
                		}
                		ok = false;
                    }
                }
                else {
                	if (!delegateEventToScenario(route.getDestinations().get(route.getDestinations().size() - 1), event)){
                		if (LOG.isDebugEnabled()) {
                            LOG.debug("ERROR in Copy event To Scenario "
                                    + route.getDestinations().get(route.getDestinations().size() - 1).toString()
                                    + " for event " + event.toFormattedString());
                		}
                		if (LOG.isTraceEnabled()){
                            LOG.trace("Event has UUID " + event.getEventUuid());
                		}
                		ok = false;
                    }
                }
                break;
            case JOIN:
            	//Values defined for destination attributes: {B, C} or {B, B, C}.
            	if (route.getDestinations().size() == 2) {
                    // Here ok is overwritten rather than combined, so only the result of the last
                    // participateInJoin call reaches the caller.
                    ok = participateInJoin(route.getDestinations().get(0), event, true);//Scenario B
                } else if (route.getDestinations().size() >= 3) {
                	//Values defined for destination attributes: {B, B, C}.
                	for (ExtendedDestination destination : route.getDestinations().subList(0, route.getDestinations().size() - 1)) {
                		if (LOG.isTraceEnabled()) {
                            LOG.trace("JOIN: Putting in the convergence table of scenario " + destination.toString());
                        }
                    	ok = participateInJoin(destination, event, true);
                    }
                }
                //Put in the convergence table of the destination scenario to Join from route
                if (LOG.isTraceEnabled()) {
                    LOG.trace("JOIN: Putting in the convergence table of scenario " + route.getDestinations().get(route.getDestinations().size() - 1).toString());
                }
                // The last destination joins with the caller's clone flag, matching the COPY
                // branch.
                ok = participateInJoin(route.getDestinations().get(route.getDestinations().size() - 1), event, clone);//Scenario C
                break;
            default:
              // Any other route method is logged and the route counts as failed.
              LOG.error("Method not recognized " + route.getMethod());
              return false;
        }
        return ok;
    }


    /**
     * This method is called by {@link #executeRoute}
     * to put events in the Convergence Table of the destination Scenario.
     * <p>
     * The called methodes return true if the event was successfully processed by the receiver
     * <p>
     * A false result from inner methods can mean:
     * <ul>
     * <li>ERROR: Could not put on waiting list join event </li>
     * </ul>
     *
     * @param destination
     * @param event
     * @return <b>true</b> If the {@link Event} has been successfully put in the Convergence Table
     */
    private boolean participateInJoin(ExtendedDestination destination, Event event, boolean clone) {
    	boolean ok = true;
      // A destination without a convergence table is skipped and still returns true.
      if (convergenceTables.containsKey(destination.toString())) {
        ConvergenceTable scenarioConvTable = null;
        if ((scenarioConvTable = convergenceTables.get(destination.toString())) != null) {
          Event eventToParticipateInJoin = null;
          // If cloning fails, the event is left null and is not put in the table, yet ok stays
          // true.
          if (clone){
        	  try {
        		  eventToParticipateInJoin = event.clone();
        	  } catch (CloneNotSupportedException e) {
        		  String message = "Could not clone event " + event.toFormattedString();
        		  LOG.error(message, e);
        	  }
          }
          else { 
        	  eventToParticipateInJoin = event;
          }
          if (eventToParticipateInJoin != null){
        	  // The expire timer for this destination is passed to the table and also used below
        	  // to set the join deadline.
        	  ConvergenceTable.StatusIncomingEvent status = scenarioConvTable.put(eventToParticipateInJoin,
        		  routingTable.getExpireTimer().get(destination.toString()));
        	  if (LOG.isTraceEnabled()){
        		  LOG.trace("event with uuid " + eventToParticipateInJoin.getEventUuid() + " status is " + status);
        	  }
        	  if (status == ConvergenceTable.StatusIncomingEvent.NEW) {
        		  // A NEW entry is added to the join list with an absolute deadline, e.g. a 5000
        		  // ms timer gives now plus 5000 ms.
        		  if (!joinTask.addInJoinList(eventToParticipateInJoin,
        				  routingTable.getExpireTimer().get(destination.toString()) + System.currentTimeMillis(), destination)) {
        			  LOG.error("Inserting in JOIN list of scenario " + destination.toString()
        					  + " for event " + eventToParticipateInJoin.toFormattedString());
        			  if (LOG.isTraceEnabled()) {
        				  LOG.trace(" event with UUID " + eventToParticipateInJoin.getEventUuid());
        			  }
        			  ok = false;
        		  }
        	  }
        	  if (status == ConvergenceTable.StatusIncomingEvent.COMPLETE){
        		  // A COMPLETE entry has its priority set to 0 so the join list handles it before
        		  // entries still waiting.
        		  joinTask.updatePriorityInJoinList(eventToParticipateInJoin.getEventUuid(), 0L, destination);
        	  }
        	  if ((status == ConvergenceTable.StatusIncomingEvent.NEW)||
        			  status == ConvergenceTable.StatusIncomingEvent.COMPLETE){
        		  // The join thread is woken up so it can recompute its wait after the join list
        		  // has changed.
        		  synchronized (joinTask.getMaxWait()) {
        			  if (LOG.isDebugEnabled()) {
        				  LOG.debug("Notifying Join Thread");
        			  }
        			  joinTask.getMaxWait().notifyAll();
        		  }
        	  }
          }
        } else {
          LOG.error("Convergence table initialization error for scenario " + destination.toString());
          ok = false;
        }
      }
      return ok;
    }

    /**
     * Defines the method called when this event must be delegated
     * to the next scenario without being copied.
     *
     * @param destination
     * @param event
     * @return <b>true</b> If the method has successfully delegated the {@link Event}
     */
    protected abstract boolean delegateEventToScenario(ExtendedDestination destination,Event event);

    /**
     * Defines the event copy method.
     *
     * @param destination
     * @param event
     * @return <b>true</b> If the method has successfully copied the {@link Event}
     */
    protected abstract boolean copyEventToScenario(ExtendedDestination destination,Event event);
    
    /**
     * Returns the convergence tables, keyed by destination scenario.
     * 
     * @return
     */
    protected final Map<String, ConvergenceTable> getConvergenceTables() {
        return convergenceTables;
    }
    
    /**
     * This method creates the convergence tables from the scenario degrees obtained from the routing table.
     * 
     * @throws OrchestraWorkflowException 
     */
    protected final void setConvergenceTables() throws OrchestraWorkflowException {
    	// The tables are rebuilt from scratch each time, so any events already collected are
    	// dropped.
    	convergenceTables.clear();
    	if(!getRoutingTable().getScenarioDegree().isEmpty()){
          for (Map.Entry<String, Integer> scenarioConv : getRoutingTable().getScenarioDegree().entrySet()){
        	  if(LOG.isDebugEnabled()){
        		  LOG.debug("Scenario degree for " + scenarioConv.getKey() + " is " + scenarioConv.getValue());
        	  }
        	  // A JOIN target needs a degree of at least 2; degree 1 means only one scenario feeds
        	  // it, which is a configuration error.
        	  if (scenarioConv.getValue() > 1) {
              convergenceTables.put(scenarioConv.getKey(), new ConvergenceTable(scenarioConv.getValue()));
        	  } else {
        		  throw new OrchestraWorkflowException("Convergence scenario " + scenarioConv.getKey() + 
        		  " is joining modifications only from one scenario. Add other Routes for the same" +
        		  " JOIN target scenario or use COPY or FORWARD instead");
        	  }
          }
        }
    }
    
    /**
     * This method returns the routingTable object which as defined model includes:
     * <li>A Map of HashMaps {scenario name - Map of matching route
     * <li>A Map containing route names and Xml route objects
     * <li>A Map containing source scenario names and registered filters
     * <li>A Map of Convergence Scenario falls with key scenario name and value number of root scenarios
     * <li>A Jaxb route List containing route objects
     * <li>A Map containing destination target scenario names as keys and expiry timers in millilseconds as values
     *
     * @return
     */
    public final RoutingTable getRoutingTable() {
        return routingTable;
    }

    /**
     * Sets the routing table which is the result after parsing the Orchestra Configuration
     *
     * @param routingTable
     * @see {@link RoutingTable}
     */
    protected final void setRoutingTable(RoutingTable routingTable) {
        this.routingTable = routingTable;
    }

    /**
     * Publish the event into the Orchestra
     * 
     * LOG Trace the next scenario which receives the {@link Event}
     * 
     * @param event
     */
    protected final boolean publish(Event event) {

        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "Publish event " + event.toFormattedString());
        }
        //All routes should be executed
        if (executeRoutes(event)){
        	if (LOG.isTraceEnabled()){
        		// Index of the scenario the event last came from, used only for tracing.
        		int lastScenario = event.getSourceScenariosDescription().size() - 1;
        		LOG.trace("All routes executed for event with UUID " + event.getEventUuid() + " coming from " + event.getSourceScenariosDescription().get(lastScenario).toString());
        	}
        	return true;
        }
        else {
        	if (LOG.isDebugEnabled()) {
        		LOG.debug("ERROR: Not all routes were executed for event " + event.toFormattedString());
        	}
        	if (LOG.isTraceEnabled()){
        		LOG.trace("Event has UUID " + event.getEventUuid());
        	}
        	return false;
        }
    }

	/**
	 * Returns the Workflow configuration of this Orchestra
     * @return
     */
    public final WorkflowConfiguration getWorkflowConfiguration() {
        return workflowConfiguration;
    }

    /**
     * Sets the workflowConfiguration
     * @param workflowConfiguration
     */
    protected final void setWorkflowConfiguration(WorkflowConfiguration workflowConfiguration) {
        this.workflowConfiguration = workflowConfiguration;
    }
    
    /**
     * Joins the event with UUID to the (convergence) scenario.
     * The modifications collected in the Convergence Table of the destination scenario
     * are merged into one event, which is passed to the delegateEventToScenario method of the subclass.
     * 
     * Prerequisite: not null event, scenario name, eventUUID
     * @param destination - convergence scenario
     * @param eventUUID
     */
    protected final void join (ExtendedDestination destination, UUID eventUUID){
        
        if ( LOG.isTraceEnabled()){
            LogHelper.method(LOG, "JOIN: Joining event with UUID "+ eventUUID 
            		+ " to scenario " +  destination.toString());
        }
          
        ConvergenceTable scenarioConvTable = null;
        
        // A missing convergence table is logged and nothing is delegated.
        if ((scenarioConvTable = getConvergenceTables().get(destination.toString())) == null){
            LOG.error("JOIN: Initialization of the convergence table.");
            if (LOG.isTraceEnabled()){
                LOG.trace(" Could not join event " +  eventUUID);
            }  
        } else {
          Event eventJoined = null;
          boolean complete = false;
          // An absent or empty list means the join was already done or nothing was collected, so
          // nothing is delegated.
          if (scenarioConvTable.get(eventUUID) != null && !scenarioConvTable.get(eventUUID).isEmpty()){
        	//It can be that there are some other threads joining in the Map object delete
        	  
        	  synchronized (scenarioConvTable.get(eventUUID)){
        	
        	  if ( LOG.isTraceEnabled()){
                  LOG.trace( "JOIN: Copying all the modifications into one event to delegate");
              }
              
              //Copy all modified data from the other events
              eventJoined = scenarioConvTable.get(eventUUID).get(0); 
              // to add all orchestra data from Map
              if (scenarioConvTable.get(eventUUID).size() == 2){
                eventJoined.addOrchestraData(scenarioConvTable.get(eventUUID).get(1).getOrchestraData());
              }
              else if (scenarioConvTable.get(eventUUID).size() >= 3){
                for (Event eventResulted : scenarioConvTable.get(eventUUID).subList(1, scenarioConvTable.get(eventUUID).size())){
                  eventJoined.addOrchestraData(eventResulted.getOrchestraData());
                }
              }
              
              // if there are as many events as the convergence Degree is the the last scenario to participate in JOIN
              if (scenarioConvTable.get(eventUUID).size() == routingTable.getScenarioDegree().get(destination.toString()))
                complete = true;
              
              eventJoined.setConvergenceComplete(complete);
              
              // The entry is removed while still holding the lock, so another thread cannot join
              // the same UUID twice.
              if (!scenarioConvTable.delete(eventUUID)){
            	 if (LOG.isDebugEnabled()){
                     LOG.debug( "Internal ERROR: Could not empty convergence table for event " + eventJoined.toFormattedString());
            	 }
            	 if (LOG.isTraceEnabled()){
            		 LOG.trace( "event has UUID " + eventUUID);
            	 }
              }
        	  }
          }
          if (eventJoined != null){
        	  if (LOG.isTraceEnabled()) {
                  LOG.trace("JOIN: Convergence " + complete + " for event " + eventJoined.toFormattedString()
                                            + " with UUID" + eventUUID + ", sending to scenario " + destination.toString());
              }
              // A delegation failure is only logged; the entry has already been deleted from the
              // table.
              if (!delegateEventToScenario(destination,eventJoined)){
            	  if (LOG.isDebugEnabled()) {
            		  LOG.debug("ERROR in Forward Joined event To Scenario "
                              + destination.toString() + " for event " + eventJoined.toFormattedString());
            	  }
            	  if (LOG.isTraceEnabled()){
            		  LOG.trace("Event has UUID " + eventUUID);
            	  }
              }
          }
        }
    }
    
    /**
     * Starts the Orchestra
     * 
     */
    public abstract void start();
    
    /**
     * Gets the Orchestra task
     * 
     * @return
     */
    public OrchestraTask getOrchestraTask() {
        return orchestraTask;
    }

    /**
     * Sets the Orchestra task with the provided object
     * 
     * @param orchestraTask
     */
    protected final void setOrchestraTask(OrchestraTask orchestraTask) {
        this.orchestraTask = orchestraTask;
    }
    
    /**
     * Gets the JoinTask
     * 
     * @return
     */
    protected final JoinTask getJoinTask() {
        return joinTask;
    }

    /**
     * Sets the JoinTask 
     * 
     * @param joinTask
     */
    protected final void setJoinTask(JoinTask joinTask) {
        this.joinTask = joinTask;
    }    
    
    /**
     * Gets the OrchestraFilters object
     * @return
     */
	public FilterXmlConfiguration getOrchestraFilters() {
		return orchestraFilters;
	}
	/**
	 * Sets the OrchestraFilters object
	 * @param orchestraFilters
	 */
	protected void setOrchestraFilters(FilterXmlConfiguration orchestraFilters) {
		this.orchestraFilters = orchestraFilters;
	}
    /**
     * This method checks whether the destination has a filter or not.
     * In case it has a filter and RoutingTable.getFilters() is set, the filter is looked up
     * with getOrchestraFilters().getFilters().getTopFilterByName(destination.getFilterName())
     *  
     * @param destination
     * @param event
     * @return <b>true</b> If the filter name is empty or if the event passes through the Filter 
     * 					   defined for the destination
     * 		   <b>false</b> If the filter is undefined or the event does not pass the Filter
     * 						condition
     */
    protected boolean passFilter(ExtendedDestination destination, Event event){
    	boolean passFilter = true;
    	// A destination with no filter name, null or empty, always passes.
    	if ((destination.getFilterName() != null) && (!destination.getFilterName().isEmpty())){
    		TopFilterType destinationTopFilter = null;
    		if (getRoutingTable().getFilters() != null){
    			// Whether filters exist is checked on the routing table, but the lookup goes
    			// through getOrchestraFilters.
    			destinationTopFilter = getOrchestraFilters().getFilters().getTopFilterByName(destination.getFilterName());
    			if (destinationTopFilter != null){
    				// The filter is matched by the name of the top filter that was found.
    				passFilter = ((ExtendedTopFilterType)destinationTopFilter).matches(event, destinationTopFilter.getName());
    			}
    			else{
    				LOG.error(destination.toString() + "Contains a filter but no corresponding filter is defined in " + ORCHESTRA_FILTERS_FILE 
    						+ "\nRoute is not taken into consideration");
    				// A filter name that has no definition blocks the route instead of letting the
    				// event through.
    				passFilter = false;
    			}
    		}
    		else{
    			LOG.error(destination.toString() + "Contains a filter but " + ORCHESTRA_FILTERS_FILE + " is empty.");
    			passFilter = false;
    		}
    	}
    	return passFilter;
    }
}
