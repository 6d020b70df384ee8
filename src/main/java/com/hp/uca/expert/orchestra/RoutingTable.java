/*
 * Builds an in-memory routing table from a parsed orchestra workflow and answers where an event
 * from a given source scenario goes next. The table maps each source scenario's string form to the
 * internal routes that leave it. setRoutes drives loading: each configured copy or join is checked
 * against the known filters and turned into RouteInternal objects. The whole graph is then
 * searched for cycles, and for join routes the number of feeding sources and the expire time of
 * each destination are tallied. Sources and destinations are compared only by their toString
 * values, so a destination links to a source key only when both render the same string.
 */
package com.hp.uca.expert.orchestra;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.ScenarioDescribable;
import com.hp.uca.expert.filter.ExtendedFilters;
import com.hp.uca.expert.filter.TopFilterType;
import com.hp.uca.expert.orchestra.config.Destination;
import com.hp.uca.expert.orchestra.config.Method;
import com.hp.uca.expert.orchestra.config.OrchestraWorkflow;
import com.hp.uca.expert.orchestra.config.RouteChoice;
import com.hp.uca.expert.orchestra.config.RouteCopy;
import com.hp.uca.expert.orchestra.config.RouteJoin;
import com.hp.uca.expert.orchestra.config.ScenarioType;
import com.hp.uca.expert.orchestra.route.ExtendedDestination;
import com.hp.uca.expert.orchestra.route.RouteGeneric;
import com.hp.uca.expert.orchestra.route.RouteImpl;
import com.hp.uca.expert.orchestra.route.RouteInternal;
import com.hp.uca.expert.orchestra.route.RouteJoinImpl;

import java.io.Serializable;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data structure, util for finding routes of events.
 */
public class RoutingTable {
   
   /**
    * A Map with routes. Key = source scenario.
    */
   private final ConcurrentHashMap<String, LinkedList<RouteInternal>> sortedRoutes = new ConcurrentHashMap<>(10);
   /**
    * The number of inputs defined by a route. Needed to verify if all the inputs are present.
    */
   private final ConcurrentHashMap<String, Integer> scenarioDegree = new ConcurrentHashMap<>(10);
   /**
    * The expire time of each convergence (join) destination.
    */
   private final ConcurrentHashMap<String, Long> expireTimer = new ConcurrentHashMap<>(10);
   private final List<String> forwardCounter = new LinkedList<>();
   /**
    * LOG.
    */
   private static Logger LOG= LoggerFactory.getLogger(RoutingTable.class);
   /**
    * If loops are allowed in the orchestra table.
    */
   private Boolean orchestraLoopsAllowed = false;
   /**
    * Needed to verify if the destinations in the routes have existing filters.
    */
   private ExtendedFilters filters = null;
   /**
    * Routing Table Constructor.
    * @throws OrchestraWorkflowException OrchestraWorkflowException
    */
   protected RoutingTable(OrchestraWorkflow workflow, ExtendedFilters filters) throws OrchestraWorkflowException {
      if (LOG.isTraceEnabled()) {
         String msj =
            "Initializing Orchestra Workflow Configuration (Routing Table) ";
         LOG.trace(msj);
      }
      // filters is assigned before setRoutes because checking each destination's filter reads this
      // field; in the other order every destination naming a filter would fail as if no filters
      // file were loaded.
      this.filters =  filters;
      // With a null workflow the table stays empty and neither the loop check nor the join tallies
      // run.
      if(workflow != null) {
         setRoutes(workflow);
      }
      
   }
   
   /**
    * Leaves the maps empty and filters null; routes can be loaded later through setRoutes, after
    * setFilters if any destination names a filter.
    */
   protected RoutingTable() {
   }
   
   /**
    * Gets the matching route.
    * @param scenarioDescribable event to be routed
    * @return the list of all the destinations for the matched route.
    */
   protected final List<RouteInternal> getMatchingRoute(
      final ScenarioDescribable scenarioDescribable) {
      if (LOG.isTraceEnabled()) {
         LogHelper.method(LOG, "getMatchingRoute(" + scenarioDescribable.toString() + ")");
      }
      // The key is the event's toString, the same form setInnerRoutes used for sources. The stored
      // list itself is returned rather than a copy, so changing it changes the table; a source
      // with no routes gives null.
      if (sortedRoutes.containsKey(scenarioDescribable.toString())) {
         return sortedRoutes.get(scenarioDescribable.toString());
      }
      return null;
   }
   
   /**
    * @return the sortedRoutes
    */
   public final ConcurrentHashMap<String, LinkedList<RouteInternal>> getSortedRoutes() {
      return sortedRoutes;
   }
   
   /**
    * Only the last element of the list is looked up and earlier ones are ignored; an empty list
    * gives null, the same result as a scenario with no routes.
    */
   protected final List<RouteInternal> getMatchingRoute(List<ScenarioDescribable> fromScenarioName) {
      if (!fromScenarioName.isEmpty()) {
         int index = fromScenarioName.size() - 1;
         return getMatchingRoute(fromScenarioName.get(index));
      }
      return null;
   }
   
   /**
    * Loads and sorts routes from
    * {@link OrchestraWorkflow} object.
    * @throws OrchestraWorkflowException OrchestraWorkflowException
    */
   protected final void setRoutes(
      final OrchestraWorkflow orchestraWorkflow)
      throws OrchestraWorkflowException {
      if (LOG.isTraceEnabled()) {
         LogHelper.method(LOG, "setRoutes(orchestraWorkflow)");
      }
      // Clearing first makes each call a full reload rather than a merge with earlier routes.
      sortedRoutes.clear();
      forwardCounter.clear();
      // A workflow without a routes element leaves the table empty, which is only logged at info
      // level.
      if (orchestraWorkflow.getRoutes() != null) {
         for (RouteChoice route : orchestraWorkflow.getRoutes().getRoute()) {
            setInnerRoutes(route.getName(), route.getCOPYOrJOIN());
         }
      }
      if (!sortedRoutes.isEmpty()) {
         if (LOG.isTraceEnabled()) {
            LOG.trace("Orchestra Internal Sorted Routes: ");
            for (String s : sortedRoutes.keySet()) {
               for (RouteInternal route : sortedRoutes.get(s)) {
                  LOG.trace(route.toString() + "\n");
               }
            }
         }
         // Both the loop check and the join tallies walk the finished table, so they run only
         // after every route has been added.
         testLoop();
         setScenarioJoinProperties();
      } else {
         if (LOG.isInfoEnabled()) {
            LOG.info("No Routes are defined in Orchestra");
         }
      }
   }
   
   /**
    * Iterates and loads routes. A valid route is added to {@link #sortedRoutes}
    * @param innerRoute a internal configuration route of the {@link #sortedRoutes}
    * @throws OrchestraWorkflowException OrchestraWorkflowException
    */
   private void setInnerRoutes(final String name, final Serializable innerRoute) throws OrchestraWorkflowException {
      if (LOG.isTraceEnabled()) {
         LogHelper.method(LOG, "Setting Inner Routes");
      }
      LinkedList<RouteInternal> newRoutes;
      List<RouteInternal> routeList = null;
      // A null entry, an entry that is not a RouteGeneric, or one that validRoute rejects aborts
      // the whole load with an OrchestraWorkflowException, so a single bad route stops the table
      // from being built.
      if (innerRoute != null) {
         if (innerRoute instanceof RouteGeneric) {
            routeList = validRoute(name, (RouteGeneric) innerRoute);
            if (routeList != null) {
               for (RouteInternal route : routeList) {
                  // Each new route goes at the head of its source's list, ahead of routes already
                  // stored, so routes sharing a source end up in reverse load order; for example a
                  // copy R1 then a join R2 from source A give [R2, R1]. The list is replaced in
                  // the map rather than changed in place.
                  newRoutes = new LinkedList<>();
                  newRoutes.add(route);
                  if (sortedRoutes.containsKey(
                     route.getSource().toString())) {
                     newRoutes
                        .addAll(sortedRoutes.get(route.getSource().toString()));
                     sortedRoutes.replace(
                        route.getSource().toString(), newRoutes);
                  } else {
                     sortedRoutes.put(
                        route.getSource().toString(), newRoutes);
                  }
               }
            } else {
               String msj = "Route was not valid.";
               throw new OrchestraWorkflowException(msj);
            }
         } else {
            String msj = "Orchestra Configuration binding exception.";
            throw new OrchestraWorkflowException(msj);
         }
      } else {
         String msj = "Route is null.";
         throw new OrchestraWorkflowException(msj);
      }
   }
   
   /**
    * Validates a route and converts it into internal routes.
    * @param route Joins or Copies
    * @return the successfully validated RouteInternal list or null
    * @throws OrchestraWorkflowException OrchestraWorkflowException
    */
   private List<RouteInternal> validRoute(final String name, final RouteGeneric route) throws OrchestraWorkflowException {
      if (LOG.isTraceEnabled()) {
         LogHelper.method(LOG, "validRoute(RouteGeneric)");
      }
      
      List<RouteInternal> routes = new LinkedList<>();
      List<Destination> dest = null;

      // A copy becomes one RouteImpl carrying all its destinations; checkDestinationFilter reports
      // a bad filter by throwing, so the load ends with that method's message.
      if (route instanceof RouteCopy) {
         boolean ok = true;
         for (Destination destination : ((RouteCopy) route ).getDestinations().getDestination()) {
            if (!checkDestinationFilter(destination)) {
               ok = false;
            }
         }
         if (ok) {
            routes.add(new RouteImpl(name, ((RouteCopy) route).getSource(), Method.COPY,
                  ((RouteCopy) route).getDestinations().getDestination()));
            return routes;
         }
         return null;
      } else if (route instanceof RouteJoin) {
            // A join is split into one RouteJoinImpl per source, each with its own one-element
            // destination list and the join's expire time. For example, sources S1 and S2 joined
            // into D give two routes, S1 to D and S2 to D, stored under keys S1 and S2.
            if (checkDestinationFilter(((RouteJoin) route).getDestination())) {
               for (ScenarioType source : ((RouteJoin) route).getSources().getSource()) {
                  dest = new LinkedList<>();
                  dest.add(((RouteJoin) route).getDestination());
                  routes.add(new RouteJoinImpl(name, source, Method.JOIN, dest, ((RouteJoin) route).getExpireTime()));
               }
               return routes;
            }
            return null;
         }
      // Any other RouteGeneric subtype gives null, which setInnerRoutes turns into a "Route was
      // not valid." exception.
      return null;
   }
   
   /**
    * Only destinations naming a non-empty filter are checked; they need a loaded filter set
    * containing a top filter of that name, otherwise an exception naming the destination's value
    * pack and scenario is thrown. Failure is always reported by throwing, so a normal return is
    * always true.
    */
   private boolean checkDestinationFilter(Destination destination) throws OrchestraWorkflowException {
      if (destination.getFilter() != null && !destination.getFilter().getFilterName().isEmpty()) {
         TopFilterType destinationTopFilter = null;
         if (filters == null) {
            StringBuilder msj = new StringBuilder();
            msj.append("Destination ");
            msj.append(destination.getTarget().getValuePackNameVersion());
            msj.append(":");
            msj.append(destination.getTarget().getScenarioName());
            msj.append(" Contains the filter ");
            msj.append(destination.getFilter().getFilterName());
            msj.append(" but ");
            msj.append("OrchestraAbstract.ORCHESTRA_FILTERS_FILE");
            msj.append(" is empty.");
            msj.append("\n");
            msj.append("Add the filter and restart uca-ebc.");
            throw new OrchestraWorkflowException(msj.toString());
         }
         destinationTopFilter = filters.getTopFilterByName(destination.getFilter().getFilterName());
         if (destinationTopFilter == null) {
            StringBuilder msj = new StringBuilder();
            msj.append("Destination ");
            msj.append(destination.getTarget().getValuePackNameVersion());
            msj.append(":");
            msj.append(destination.getTarget().getScenarioName());
            msj.append(" Contains the filter ");
            msj.append(destination.getFilter().getFilterName());
            msj.append(" but no corresponding filers is defined in ");
            msj.append("OrchestraAbstract.ORCHESTRA_FILTERS_FILE");
            msj.append("\n");
            msj.append("Add the filter and restart uca-ebc.");
            throw new OrchestraWorkflowException(msj.toString());
         }
      }
      return true;
   }
   
   /**
    * Verifies if the routes have loops and whether loops are allowed.
    * @throws OrchestraWorkflowException OrchestraWorkflowException
    */
   protected final void testLoop() throws OrchestraWorkflowException {
      if (LOG.isTraceEnabled()) {
         LogHelper.method(LOG, "testLoop()");
      }
      // The system property is read on every call and overwrites the field, so a value passed to
      // setOrchestraLoopsAllowed before loading does not last; an absent property parses as false,
      // so loops are rejected by default.
      orchestraLoopsAllowed = Boolean.parseBoolean(System.getProperty("uca.ebc.orchestra.loops.allowed"));
      if (LOG.isDebugEnabled()) {
         String msj = "orchestraLoopsAllowed is set to " + orchestraLoopsAllowed;
         LOG.debug(msj);
      }
      // When loops are allowed, a cycle only produces an info log and loading continues.
      if (hasLoop()) {
         if (!orchestraLoopsAllowed) {
            StringBuilder msj = new StringBuilder();
            msj.append("Routes defined in the OrchestraConfiguration.xml file have loops.");
            msj.append("\n");
            msj.append("Remove loops in the xml file or set uca.ebc.orchestra.loops.allowed in "
                           + "the uca-ebc.properties file to true.");
            msj.append("\n");
            msj.append("After, restart uca-ebc.");
            throw new OrchestraWorkflowException(msj.toString());
         } else {
            LOG.info("uca.ebc.orchestra.loops.allowed property in the uca-ebc.properties file is set to true.");
         }
      }
   }
   
   /**
    * Runs a breadth-first search from each source key over destination strings and reports a loop
    * when some path leads back to that same key. Every scenario on a cycle has outgoing routes and
    * is therefore a key, so each cycle is found when one of its members is the root. Example: with
    * routes A to B and B to A, root A queues B, and B's neighbor A equals the root, so true is
    * returned.
    */
   private boolean hasLoop() {
      if (LOG.isDebugEnabled()) {
         String msj = "Verifying loops in the routing table";
         LOG.debug(msj);
      }
      List<String> markedDestinations = new LinkedList<>();
      Deque<String> queue = new LinkedList<>();
      for (String root : this.getSortedRoutes().keySet()) {
         if (LOG.isTraceEnabled()) {
            String msj = "Route from source = " + root;
            LOG.trace(msj);
         }
         // The visited list is reset for each root, so scenarios reached from an earlier root are
         // walked again. The queue is already empty here because the previous search ran until it
         // drained.
         markedDestinations.clear();
         queue.addFirst(root);
         while (!queue.isEmpty()) {
            // The head is only peeked here and is removed after its neighbors have been queued.
            String source = queue.peekFirst();
            // The cast holds because getNeighbors always builds a LinkedList.
            LinkedList<String> neighbors = (LinkedList<String>) getNeighbors(source);
            if (!neighbors.isEmpty()) {
               for (String neighbor : neighbors) {
                  if (LOG.isTraceEnabled()) {
                     LOG.trace("neighbor = " + neighbor);
                  }
                  // Reaching the root again is a cycle; a route from A to A is caught on the very
                  // first step.
                  if (root.equals(neighbor)) {
                     if (LOG.isInfoEnabled()) {
                        String msj = "Orchestra Workflow has at least one loop.";
                        LOG.info(msj);
                     }
                     return true;
                  } else if (!markedDestinations.contains(neighbor)) {
                     markedDestinations.add(neighbor);
                     queue.addLast(neighbor);
                  }
               }
            }
            queue.removeFirst();
         }
      }
      return false;
   }
   
   /**
    * Collects the destination strings of every route from the source, keeping duplicates; a
    * scenario with no outgoing routes, such as a final destination, has no neighbors.
    */
   private List<String> getNeighbors(String source) {
      if (LOG.isTraceEnabled()) {
         String msj = "Getting neighbors of " + source;
         LogHelper.method(LOG, msj);
      }
      List<String> neighbors = new LinkedList<>();
      if (this.getSortedRoutes().containsKey(source)) {
         for (RouteInternal r : this.getSortedRoutes().get(source)) {
            for (ExtendedDestination scenario : r.getDestinations()) {
               neighbors.add(scenario.toString());
            }
         }
      }
      return neighbors;
   }
   
   /**
    * Sets the scenarioDegree and the expireTimer of the convergence (join)
    * destinations.
    */
   protected final void setScenarioJoinProperties() {
      if (LOG.isTraceEnabled()) {
         String msj = "Setting ScenarioDegree and Expire Timer for Convergence scenarios";
         LogHelper.method(LOG, msj);
      }
      // Both maps are rebuilt from scratch so that tallies from an earlier load do not add to the
      // new ones.
      scenarioDegree.clear();
      expireTimer.clear();
      for (LinkedList<RouteInternal> innerRoute : getSortedRoutes().values()) {
         for (RouteInternal route : innerRoute) {
            // Only join routes are counted. Each RouteJoinImpl holds one destination, so a
            // destination's degree equals the number of source routes joining into it; sources S1,
            // S2 and S3 joined into D give D a degree of 3.
            if (route instanceof RouteJoinImpl) {
               for (ExtendedDestination dest : route.getDestinations()) {
                  if (scenarioDegree.get(dest.toString()) != null) {
                     scenarioDegree.put(dest.toString(), scenarioDegree.get(dest.toString()) + 1);
                  } else {
                     // The expire time is taken from the first join route seen for a destination,
                     // and later ones only raise the degree. Map iteration order is unspecified,
                     // so when two joins share a destination with different expire times, which
                     // one is kept is not fixed.
                     scenarioDegree.put(dest.toString(), 1);
                     expireTimer.put(dest.toString(), ((RouteJoinImpl) route).getExpireTime());
                  }
               }
            }
         }
      }
   }
   
   /**
    * Returns the live map, which setScenarioJoinProperties clears and refills on each load.
    */
   protected final ConcurrentHashMap<String, Integer> getScenarioDegree() {
      return scenarioDegree;
   }
   
   protected final ConcurrentHashMap<String, Long> getExpireTimer() {
      return expireTimer;
   }
   
   /**
    * @param orchestraLoopsAllowed the orchestraLoopsAllowed to set
    */
   protected final void setOrchestraLoopsAllowed(Boolean orchestraLoopsAllowed) {
      // testLoop overwrites this value from the system property during the next load.
      this.orchestraLoopsAllowed = orchestraLoopsAllowed;
   }
   
   /**
    * @return the orchestraLoopsAllowed
    */
   protected final Boolean getOrchestraLoopsAllowed() {
      return orchestraLoopsAllowed;
   }

   /**
    * @return the filters
    */
   protected final ExtendedFilters getFilters() {
      return filters;
   }

   /**
    * @param filters the filters to set
    */
   protected final void setFilters(ExtendedFilters filters) {
      this.filters = filters;
   }

   @Override
   public final String toString() {
      StringBuilder sb = new StringBuilder("Routing table \n");
      
      // Sources appear in the map's iteration order, each source's routes followed by a blank
      // line.
      if (!sortedRoutes.isEmpty()) {
         for (Iterator<LinkedList<RouteInternal>> it = sortedRoutes.values().iterator(); it.hasNext();) {
               for (RouteInternal r : it.next()) {
                  sb.append(r.toString());
                  sb.append("\n");
               }
               sb.append("\n");
         }
      }
      return sb.toString();
    }

}
