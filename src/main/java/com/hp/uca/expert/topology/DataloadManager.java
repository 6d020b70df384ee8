/*
 * Triggers a topology data load by POSTing to a fixed path on a Neo4j server, and can repeat that
 * load on a daily schedule. The host, port and scheme of the server come from system properties.
 * The constructor reads the settings, and startscheduler starts this thread. Its run loop loads
 * once, then sleeps until the next trigger time and loads again; trigger times come from a start
 * time of day and a period in hours. Times are kept as milliseconds since midnight in the default
 * time zone. The loop ends only when its thread is interrupted, which restartManagerThread does
 * before running the loop on a new thread.
 */
package com.hp.uca.expert.topology;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataloadManager extends Thread {

    /** The name of the host.    Defaults to localhost */
    private final String neo4jServerhost;
    
    /** The port to connect to on the host.   Defaults to 7474  */
    private final String neo4jServerPort;

    private String neo4jServerProtocol;

    /**
     * Period between loads in milliseconds, from 1 to 24 hours; the start time below is
     * milliseconds since midnight and is the anchor from which trigger times repeat each period.
     */
    private long reloadPeriod;
    private long startTimeMilli;

    /** The thread running the reload loop: this one, then the one of the last restart. */
    private Thread managerThread = this;
    
    private static Logger log = LoggerFactory.getLogger(DataloadManager.class);



    public DataloadManager() {

        this.neo4jServerhost = System.getProperty(TopologyConstants.HOST_PROPERTY, TopologyConstants.HOST_DEFAULT);
        this.neo4jServerPort = System.getProperty(TopologyConstants.PORT_PROPERTY, TopologyConstants.PORT_DEFAULT);
        
        String secureHttps = System.getProperty(TopologyConstants.SECURE_HTTP_PROPERTY);

        // Any value other than "true", ignoring case, or a missing property, selects plain http.
        if (secureHttps != null && secureHttps.equalsIgnoreCase(Boolean.TRUE.toString())) {
            this.neo4jServerProtocol = "https";
        } else {
            this.neo4jServerProtocol = "http";
        }

        String startTimeString = System.getProperty(TopologyConstants.DATALOAD_STARTTIME, TopologyConstants.DATALOAD_DEFAULT_STARTTIME);

        String reloadPeriodString = System.getProperty(TopologyConstants.DATALOAD_PERIOD, TopologyConstants.DATALOAD_DEFAULT_PERIOD);
        setReloadPeriod(reloadPeriodString);
        setStartTime(startTimeString);

    }

    public void setReloadPeriod(String reloadPeriodString) {

        // A non-numeric value throws NumberFormatException, which is not caught here; only
        // out-of-range numbers fall back to the default.
        int period = Integer.parseInt(reloadPeriodString);
        if (period < 1  ||  period > 24) {
            /* log an error and set the default value */
            log.error("Invalid Topology dataLoad frequency of : " + reloadPeriodString + "    The default value of (" + TopologyConstants.DATALOAD_DEFAULT_PERIOD + ") will be used");
            period = Integer.parseInt(TopologyConstants.DATALOAD_DEFAULT_PERIOD);
        }

        // Hours to milliseconds in int arithmetic, which fits since 24 h gives 86,400,000; for
        // example 4 gives 14,400,000.
        reloadPeriod = period * 3600 * 1000;

    }

    public void setStartTime(String startTimeString) {

        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date d = null;
        try {
            // Only the time of day is used: timeInMilli reads back just the hour, minute, second
            // and millisecond fields of the parsed date.
            d = df.parse(startTimeString);
        } catch (ParseException e) {
            /* log an error and set the default value */
            log.error("Invalid Topology start time format : " + startTimeString + "    The default value of ("
                    + TopologyConstants.DATALOAD_DEFAULT_STARTTIME + ") will be used");
            try {
                d = df.parse(TopologyConstants.DATALOAD_DEFAULT_STARTTIME);
            } catch (ParseException e1) {

            }
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(d);
        this.startTimeMilli = timeInMilli(calendar);

    }

    private long timeInMilli(Calendar calendar) {
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        int millis = calendar.get(Calendar.MILLISECOND);

        // For 03:00:00 this gives (3 * 3600) * 1000 = 10,800,000; the largest value, just before
        // midnight, stays below 86,400,000 and fits an int.
        long timeinMilli = (hours * 3600 + minutes * 60 + seconds) * 1000 + millis;
        return timeinMilli;
    }

    public static String performDataLoad() {
        String returnValue = "";
        return returnValue;
    }

    /**
     * Triggers fall at the start time plus whole periods, and times before the start time count as
     * part of the previous day's cycle. With start 03:00 and period 4 h, at 10:00 the offset from
     * start is 7 h, and 7 h mod 4 h is 3 h, so it waits 1 h until 11:00. Exactly on a trigger the
     * remainder is zero and the wait is a full period, never zero.
     */
    protected long computeSleepTimeTilNextReload(long currentTimeinMilli) {
        long refTime = currentTimeinMilli;
        // Before the start time a day (86,400,000 ms) is added so the offset from the start time
        // stays positive; at 01:00 with start 03:00 the offset becomes 22 h.
        if (currentTimeinMilli < startTimeMilli)
            refTime = currentTimeinMilli + 86400000;
        /* reference time is made relative to the start time */
        refTime = refTime - this.startTimeMilli;

        /* we compute remaining time to next reload based on reference time, that is removing the offset from repetition trigger times */

        long computedWaitTime = reloadPeriod - (refTime - (refTime / reloadPeriod * reloadPeriod));
        /* 
         * before the start time of the day, never wait beyond the start time
         */
        if (currentTimeinMilli < startTimeMilli)
        if (computedWaitTime + currentTimeinMilli > startTimeMilli) {
            // Periods that do not divide a day leave the cycle misaligned at midnight, so the
            // start time caps the wait: with period 5 h at 01:00, 22 h mod 5 h is 2 h, giving a 3
            // h wait to 04:00, which is cut to 2 h so the load still runs at 03:00.
            computedWaitTime = (startTimeMilli - currentTimeinMilli);     /* just wait until start time */
        }

        return (computedWaitTime);

    }

    private long computeSleepTimeFromNowToNextReload() {

        // A new GregorianCalendar holds the current time in the default time zone.
        long currentTimeinMilli = timeInMilli(new GregorianCalendar());
        
        return (computeSleepTimeTilNextReload(currentTimeinMilli));
    }

    public void startscheduler()  {
        // Boolean.parseBoolean accepts only "true", ignoring case, so any other or missing value
        // leaves the thread unstarted.
        boolean useScheduler = Boolean.parseBoolean(System.getProperty(TopologyConstants.DATALOAD_USESCHEDULER, TopologyConstants.DATALOAD_USESCHEDULER_DEFAULT));

        if (useScheduler) {
            start();
        }

    }
    
    public void run() 
    {
        this.setName("Topology dataload Manager");

        /* 
         * do a first call of the dataload
         */

        String dataLoadStatus = doTopologyDataLoad();
        
        log.info("Topology dataload Status : " + dataLoadStatus);

        // Each sleep is recomputed from the clock, so a long load does not shift later trigger
        // times.
        while (true) {
            long sleepTime = computeSleepTimeFromNowToNextReload();
            log.info("Topology dataload Manager - Next data load in " + (sleepTime / 1000) + " seconds");
            try {
                // The static Thread.sleep pauses whichever thread runs this loop, including one
                // created by restartManagerThread.
                sleep(sleepTime);
            } catch (InterruptedException e) {
                // An interruption deliberately terminates the thread
                log.debug("Topology Manager thread: termination requested");
                return;
            }
            dataLoadStatus = doTopologyDataLoad();
            log.info("Topology dataload Status : " + dataLoadStatus);
        }
    }
    
    /**
     * Stops the running reload loop and runs it again on a new thread, as a Thread cannot be
     * started twice.
     */
    public void restartManagerThread() {
        
        // The old loop is only interrupted, not waited for; if it is in a load rather than asleep,
        // the pending interrupt makes its next sleep throw at once, so it ends after that load.
        if (managerThread.isAlive())
            managerThread.interrupt();
        
        // Passing this object as the Runnable runs the same loop with the same period, start time
        // and server settings.
        managerThread = new Thread(this, "Topology dataload Manager");
        managerThread.start();
        
        
    }
      

    public String doTopologyDataLoad() {
        
        String callStatusString = "";
        URL neo4j = null;
        
        log.info("Topology dataload Manager - triggering topology dataload at " + this.neo4jServerProtocol + "://" + this.neo4jServerhost + ":" + this.neo4jServerPort + "/db/data/ext/LoadCsv/graphdb/load_csv");
        
        BufferedReader in = null;

        try {
            // The request goes to a fixed load_csv path; output is enabled and the method is POST,
            // but no body is written.
            neo4j = new URL(this.neo4jServerProtocol + "://" + this.neo4jServerhost + ":" + this.neo4jServerPort + "/db/data/ext/LoadCsv/graphdb/load_csv");
            HttpURLConnection conn = (HttpURLConnection) neo4j.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "*/*");
            // Reading the header fields sends the request and waits for the response, before the
            // body is read below.
            log.debug("Topology dataload Manager - Header " + conn.getHeaderFields().toString());
            
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are joined without separators; only "<eol>" markers in the body become
                // newlines.
                callStatusString += line.replaceAll("<eol>", "\n");
            }

            log.info("Topology dataload Manager - topology dataload requested successfuly \n" + callStatusString);
            
        } catch (MalformedURLException e) {
            // MalformedURLException is an IOException, so it must be caught before the general
            // clause; neo4j is still null here because the URL constructor failed.
            log.error("Topology dataload request failed : Malformed URL : " + neo4j, e);
            callStatusString = "Topology dataload Manager - MalFormed URL : " + neo4j;

        } catch (IOException e) {    
            // Also reached when the server answers with an error status, since getInputStream then
            // throws; the caller gets a failure message rather than an exception.
            log.error("Topology dataload request failed at :" + neo4j + " with error: ", e);
            callStatusString = "Topology dataload request failed at :" + neo4j;

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }

        
        // Either the response body, possibly empty, or a failure message.
        return callStatusString;
    }
    
    public static void main(String args[]) {

        // A one-off load configured only by system properties, without starting the scheduler
        // thread.
        DataloadManager dm = new DataloadManager();
        
        String callStatusString = dm.doTopologyDataLoad();

        System.out.println(callStatusString);
    }
}
