package com.hp.uca.expert.alarm;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.exception.AlarmForwarderException;
import com.hp.uca.expert.marshal.MarshallingBundleInterface;
import com.hp.uca.expert.marshal.exception.BundleInitializationException;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.Alarms;

import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

/**
 * JMS Bus alarm forwarder allowing alarms to be forwarded on topic/queue in bulk or not.
 */
public class JMSAlarmForwarder extends BaseAlarmForwarder
                               implements AlarmForwarder,
                                          Runnable
{
    // The logger
    private static final Logger log = LoggerFactory.getLogger(JMSAlarmForwarder.class);

    /* ############################## */
    /* # Constants                  # */
    /* ############################## */
    public static final String DEFAULT_BROKER_URL = "tcp://localhost:61616";
    /**
     * This one JNDI name is both bound in setup() (as "queue." or "topic." plus this name) and
     * looked up there, so the two uses must stay the same.
     */
    private static final String JNDI_DESTINATION_NAME = "jmsalarmforwarder";

    /**
     * A null user means the forwarder runs with security disabled.
     */
    public static final String DEFAULT_USER = null;
    public static final String DEFAULT_PASSWORD = null;

    public static final String DEFAULT_UCA_EBC_BROKER_URL = "tcp://localhost:61666";
    public static final String DEFAULT_UCA_EBC_ALARMS_TOPIC_NAME = "com.hp.uca.ebc.alarms";

    /**
     * Bulk mode is the default for constructors that take no useBulk argument.
     */
    public static final boolean DEFAULT_USE_BULK = true;
    public static final int DEFAULT_BULK_MAX_SIZE = 50;

    /* ############################## */
    /* # Inner fields               # */
    /* ############################## */
    /**
     * This interface must be implemented to execute some code by just before the message is being send.
     */
    public interface Listener
    {
        /**
         * Callback method
         *
         * @param message The JMS text message about to be sent.
         */
        public void beforeSend(TextMessage message) throws Exception;
    }

    private Context jndiContext = null;
    private ConnectionFactory jmsConnectionFactory = null;
    private Connection jmsConnection = null;
    private Session jmsSession = null;
    private MessageProducer jmsMessageProducer = null;

    private URI brokerURL;
    private String userName;
    private String password;
    private boolean isSecurityEnabled = false;
    private boolean isQueue = true;
    private Destination destination;

    private Listener listener = null;

    private boolean useBulk = true;
    private int bulkMaxSize = DEFAULT_BULK_MAX_SIZE;

    /* ############################## */
    /* # Constructor                # */
    /* ############################## */
    private JMSAlarmForwarder()
    {
    }

    /**
     * Constructs a new JMS Alarm forwarder and starts its thread.
     * Constructor initializing thread without security and bulk activated by default
     *
     * @param brokerURL The URL of the destination JMS broker.
     * @param destinationName he name of the destination JMS topic.
     */
    public JMSAlarmForwarder(String brokerURL,
                             String destinationName,
                             boolean isQueue) throws AlarmForwarderException 
    {
        // With this constructor, bulk mode flushes every 1000 ms and sends at most
        // DEFAULT_BULK_MAX_SIZE alarms per message.
        this(brokerURL, null, null, destinationName, isQueue, DEFAULT_USE_BULK, 1000L, DEFAULT_BULK_MAX_SIZE);
    }

    /**
     * Constructor initializing thread without security
     *
     * @param brokerURL The URL of the destination JMS broker.
     * @param destinationName The name of the destination JMS topic.
     * @param isQueue Is destination name is a queue or a topic ?
     * @param useBulk true if alarms are send in bulk mode
     */
    public JMSAlarmForwarder(String brokerURL,
                             String destinationName,
                             boolean isQueue,
                             boolean useBulk) throws AlarmForwarderException
    {
        this(brokerURL, null, null, destinationName, isQueue, useBulk, 1000L, DEFAULT_BULK_MAX_SIZE);
    }

    /**
     * Constructor initializing thread compression of the alarms with an expiration period
     *
     * @param brokerURL The URL of the destination JMS broker.
     * @param destinationName The name of the destination JMS topic.
     * @param isQueue Is destination name is a queue or a topic ?
     * @param useBulk true if alarms are send in bulk mode
     * @param compressionPeriod the period in ms for calling flushAlarms
     * @param bulkMaxSize the maximum number of alarms contains in a bulk
     */
    public JMSAlarmForwarder(String brokerURL,
                             String destinationName,
                             boolean isQueue,
                             boolean useBulk,
                             long compressionPeriod,
                             int bulkMaxSize) throws AlarmForwarderException
    {
        this(brokerURL, null, null, destinationName, isQueue, useBulk, compressionPeriod, bulkMaxSize);
    }

    /**
     * Constructor initializing thread with security
     *
     * @param brokerURL The URL of the destination JMS broker.
     * @param destinationName The name of the destination JMS topic.
     * @param username The pincipal name used to send the alarms on JMS destination in case of secured jms broker
     *                 (no security if null).
     * @param password The password used to send the alarms on JMS destination in case of secured jms broker
     *                 (no security if null).
     * @param isQueue Is destination name is a queue or a topic ?
     */
    public JMSAlarmForwarder(String brokerURL,
                             String username,
                             String password,
                             String destinationName,
                             boolean isQueue) throws AlarmForwarderException
    {
        this(brokerURL, username, password, destinationName, isQueue, DEFAULT_USE_BULK, 1000L, DEFAULT_BULK_MAX_SIZE);
    }

    /**
     * Constructor initializing thread with security
     *
     * @param brokerURL The URL of the destination JMS broker.
     * @param destinationName The name of the destination JMS topic.
     * @param username The pincipal name used to send the alarms on JMS destination in case of secured jms broker
     *                 (no security if null).
     * @param password The password used to send the alarms on JMS destination in case of secured jms broker
     *                 (no security if null).
     * @param isQueue Is destination name is a queue or a topic ?
     * @param useBulk true if alarms are send in bulk mode (default time: 1s)
     */
    public JMSAlarmForwarder(String brokerURL,
                             String username,
                             String password,
                             String destinationName,
                             boolean isQueue,
                             boolean useBulk) throws AlarmForwarderException
    {
        this(brokerURL, username, password, destinationName, isQueue, useBulk, 1000L, DEFAULT_BULK_MAX_SIZE);
    }

    /**
     * Constructor initializing thread with security and compression of the alarms using an expiration period
     *
     * @param brokerURL The URL of the destination JMS broker.
     * @param destinationName The name of the destination JMS topic.
     * @param username The pincipal name used to send the alarms on JMS destination in case of secured jms broker
     *                 (no security if null).
     * @param password The password used to send the alarms on JMS destination in case of secured jms broker
     *                 (no security if null).
     * @param isQueue Is destination name is a queue or a topic ?
     * @param useBulk true if alarms are send in bulk mode
     * @param compressionPeriod the period in ms for calling flushAlarms
     * @param bulkMaxSize the maximum number of alarms contains in a bulk
     */
    public JMSAlarmForwarder(String brokerURL,
                             String username,
                             String password,
                             String destinationName,
                             boolean isQueue,
                             boolean useBulk,
                             long compressionPeriod,
                             int bulkMaxSize) throws AlarmForwarderException
    {
        // The destination name becomes this forwarder's name, and getName() returns it in setup()
        // and in log messages.
        super(destinationName, true, compressionPeriod);
        if (log.isTraceEnabled())
        {
            LogHelper.enter(log, "JMSAlarmForwarder (String, String, String, String, boolean, boolean, long, int)");
        }
        if (log.isDebugEnabled())
        {
            log.debug(String.format("Creating JMS alarm forwarder for JMS %s [%s] on JMS broker [%s]",
                                    (isQueue) ? "queue" : "topic",
                                    destinationName,
                                    brokerURL));
        }

        // This must run before setup(), which reads brokerURL. An invalid URL fails here with
        // IllegalArgumentException, before any JNDI work.
        this.brokerURL = createBrokerURI(brokerURL);

        // Save parameters.
        this.setQueue(isQueue);
        // Security depends only on the user name. A password given with a null user name is
        // dropped.
        this.isSecurityEnabled = (username != null);
        if (this.isSecurityEnabled)
        {
            this.userName = username;
            this.password = password;
        }
        this.setUseBulk(useBulk);
        this.setCompressionPeriod(compressionPeriod);
        this.setBulkMaxSize(bulkMaxSize);

        // Build the JNDI context and look up the JMS destination
        this.setup();

        // Start the thread that flushes periodically alarms when bulk mode is activated.
        this.getAlarmForwarderThread().start();
        if (log.isTraceEnabled())
        {
            LogHelper.exit(log, "JMSAlarmForwarder (String, String, String, String, boolean, boolean, long, int)");
        }
    }


    /* ############################## */
    /* # Implements Runable methods # */
    /* ############################## */
    protected void doRun() throws InterruptedException, AlarmForwarderException
    {
        // In bulk mode the thread either flushes or sleeps on each pass. Otherwise every alarm is
        // sent as soon as it is taken from the queue.
        if (this.isUseBulk())
        {
            if (this.isItTimeToFlush())
            {
                // Flushes cached messages uses to build the next JMS message
                this.flushAlarms();
            }
            else
            {
                // Sleep until it is time to flush alarms.
                Thread.sleep(this.getSleepTime());
            }
        }
        else
        {
            // Directly build a JMS message associated with an alarm and transmit it immediately. No caching nor delay.
            this.flushAlarms(this.getAlarmForwarderQueue().subscribe(1, true));
        }

    }

    /* ############################## */
    /* # Overriding BaseAlarmForward# */
    /* ############################## */
    /**
     * Flush alarms cached on JMS bus using specific JMS protocol
     *
     * @param alarmList list of alarms to send to JMS bus
     */
    protected void flushAlarms(List<AlarmBaseInterface> alarmList) throws AlarmForwarderException
    {
        if (log.isTraceEnabled())
        {
            LogHelper.enter(log, "flushAlarms(List<AlarmBaseInterface>)");
        }

        if (this.isUseBulk())
        {
            //Send an alarm bulk
            Alarms alarms = new Alarms();
            // The whole list is wrapped in one Alarms document, so one call sends one JMS message
            // whatever the list size.
            alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface().addAll(alarmList);
            this.write(this.toStringBuffer(alarms));
        }
        else
        {
            // In non-bulk mode the flush timestamp is updated here, because the batching
            // flushAlarms() that normally sets it is not used.
            this.setLastFlushTimeStamp(System.currentTimeMillis());
            // Send each alarm one by one
            for (AlarmBaseInterface alarm : alarmList)
            {
                // Each alarm gets its own Alarms wrapper, so consumers always receive the same
                // root element in both modes.
                Alarms alarms = new Alarms();
                alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface().add(alarm);
                this.write(this.toStringBuffer(alarms));
            }
        }
        if (log.isTraceEnabled())
        {
            LogHelper.exit(log, "flushAlarms(List<AlarmBaseInterface>)");
        }
    }

    /**
     * Transform a usercase object into the JMS specific format (XML for our case)
     *
     * @param o usercase object to be marshaled on JMS bus
     * @return the usecase object formatted
     */
    protected StringBuffer toStringBuffer(Object o) throws AlarmForwarderException
    {
        if (log.isTraceEnabled())
        {
            LogHelper.method(log, "toStringBuffer(Object)");
        }
        StringBuffer buffer = new StringBuffer();
        try
        {
            StringWriter out = new StringWriter();
            // Fails with BundleInitializationException when no bundle can be prepared for the
            // object's class. This is wrapped below with the same message as a marshalling error.
            MarshallingBundleInterface marshallingBundle = this.getHelper().retrieveBundle(o.getClass());
			// The marshaller comes from a bundle looked up by class, so several threads may share
			// it. A JAXB Marshaller is not thread-safe, so marshalling is serialised on that
			// instance.
			synchronized (marshallingBundle.getMarshaller())
            {
				marshallingBundle.getMarshaller().marshal(o, out);
			}
            buffer.append(out);
        }
        catch (JAXBException e)
        {
            String message = String.format("Error forwarding alarms (bulk mode %s) to JMS %s [%s] on JMS broker [%s]",
                                           this.isUseBulk() ? "enabled" : "disabled",
                                           this.isQueue() ? "queue" : "topic",
                                           this.getName(),
                                           this.brokerURL
                                          );
            LogHelper.logErrorDebug(log, message, e);
            throw new AlarmForwarderException(message, e);
        }
        catch (BundleInitializationException e)
        {
            String message = String.format("Error forwarding alarms (bulk mode %s) to JMS %s [%s] on JMS broker [%s]",
                                           this.isUseBulk() ? "enabled" : "disabled",
                                           this.isQueue() ? "queue" : "topic",
                                           this.getName(),
                                           this.brokerURL
                                          );
            LogHelper.logErrorDebug(log, message, e);
            throw new AlarmForwarderException(message, e);
        }
        return buffer;

    }

    /**
     * Opens the JMS connection, session and producer,
     * closing any previously opened ones first
     */
    protected void open() throws AlarmForwarderException
    {
        if (log.isTraceEnabled())
        {
            LogHelper.enter(log, "open()");
        }

        // Close previously open JMS session if not already done
        this.close();

        if (log.isDebugEnabled())
        {
            log.debug(String.format("Creating JMS producer/session/connection to JMS %s [%s] on JMS broker [%s]",
                                    (this.isQueue) ? "queue" : "topic",
                                    this.getName(),
                                    this.brokerURL));
        }
        // Build the JMS producer session and connection with the peer JMS broker.
        try
        {
            if (log.isTraceEnabled())
            {
                log.trace(String.format("Opening connection to JMS %s [%s] on JMS broker [%s]",
                                        (this.isQueue) ? "queue" : "topic",
                                        this.getName(),
                                        this.brokerURL));
            }

            this.jmsConnection = this.jmsConnectionFactory.createConnection();

            if (log.isTraceEnabled())
            {
                log.trace(String.format("Opening session to JMS %s [%s] on JMS broker [%s]",
                                        (this.isQueue) ? "queue" : "topic",
                                        this.getName(),
                                        this.brokerURL));
            }
            // The session is non-transacted with auto-acknowledge, so each send takes effect on
            // its own and nothing needs committing.
            this.jmsSession = this.jmsConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);

            if (log.isTraceEnabled())
            {
                log.trace(String.format("Creating producer to JMS %s [%s] on JMS broker [%s]",
                                        (this.isQueue) ? "queue" : "topic",
                                        this.getName(),
                                        this.brokerURL));
            }
            // The producer is bound to the destination looked up in setup(), so setup() must have
            // succeeded before open() is called.
            this.jmsMessageProducer = this.jmsSession.createProducer(this.destination);

            // The connection is started last, after the producer exists.
            this.jmsConnection.start();
        }
        catch (JMSException e)
        {
            throw new AlarmForwarderException("Cannot create JMS producer/session/connection", e);
        }

        if (log.isTraceEnabled())
        {
            LogHelper.exit(log, "open()");
        }
    }

    /**
     * Closes a JMS session informations if they are previously opened
     * Does nothing if the sessions is already closed or not yet opened
     */
    protected void close() throws AlarmForwarderException
    {
        if (log.isTraceEnabled())
        {
            LogHelper.enter(log, "close()");
        }

        // Close previously open JMS session.
        if (null != this.jmsMessageProducer || null != this.jmsSession || null != this.jmsConnection)
        {
            if (log.isDebugEnabled())
            {
                log.debug(String.format("Closing JMS producer/session/connection to JMS %s [%s] on JMS broker [%s]",
                                        (this.isQueue) ? "queue" : "topic",
                                        this.getName(),
                                        this.brokerURL));
            }
            try
            {
                // Resources are closed from innermost to outermost: producer, session, connection.
                // Each field is set to null only after its close succeeds. If a close throws, the
                // remaining fields stay set, and the next close() tries them again.
                if (null != this.jmsMessageProducer)
                {
                    if (log.isTraceEnabled())
                    {
                        log.trace(String.format("Closing producer to JMS %s [%s] on JMS broker [%s]",
                                                (this.isQueue) ? "queue" : "topic",
                                                this.getName(),
                                                this.brokerURL));
                    }
                    this.jmsMessageProducer.close();
                    this.jmsMessageProducer = null;
                }
                if (null != this.jmsSession)
                {
                    if (log.isTraceEnabled())
                    {
                        log.trace(String.format("Closing session to JMS %s [%s] on JMS broker [%s]",
                                                (this.isQueue) ? "queue" : "topic",
                                                this.getName(),
                                                this.brokerURL));
                    }
                    this.jmsSession.close();
                    this.jmsSession = null;
                }
                if (null != this.jmsConnection)
                {
                    if (log.isTraceEnabled())
                    {
                        log.trace(String.format("Closing connection to JMS %s [%s] on JMS broker [%s]",
                                                (this.isQueue) ? "queue" : "topic",
                                                this.getName(),
                                                this.brokerURL));
                    }
                    this.jmsConnection.close();
                    this.jmsConnection = null;
                }
            }
            catch (JMSException e)
            {
                throw new AlarmForwarderException("Cannot close JMS producer/session/connection", e);
            }
        }
        if (log.isTraceEnabled())
        {
            LogHelper.exit(log, "close()");
        }
    }

    /* ############################## */
    /* # Private methods            # */
    /* ############################## */

    /**
     * Flushes all cached alarms to the peer JMS broker. If JMS session is not already open, it is created.
     * Use the bulkMaxSize to determine the maximum number of alarms contains in a bulk message
     */
    private void flushAlarms() throws InterruptedException, AlarmForwarderException
    {
        if (log.isTraceEnabled())
        {
            LogHelper.enter(log, "flushAlarms()");
        }
       
        // Record the last alarms flush timestamp.
        this.setLastFlushTimeStamp(System.currentTimeMillis());
      
        int currentSize = 0;
        int flushSize = 0; 

        // Takes a snapshot of the queue size. Zero means nothing is sent and only the timestamp is
        // updated.
        currentSize = this.getAlarmForwarderQueue().getCurrentSize();
        if ((currentSize > 0) && log.isDebugEnabled())
        {
            log.debug(String.format("Writing %s alarms (bulk mode %s) to JMS %s [%s] on JMS broker [%s]...",
                                    currentSize,
                                    this.isUseBulk() ? "enabled" : "disabled",
                                    this.isQueue() ? "queue" : "topic",
                                    this.getName(),
                                    this.brokerURL
                                   ));
        }

        // Inititalize flush size
        flushSize = (currentSize < this.getBulkMaxSize()) ? currentSize : this.getBulkMaxSize();
        
        // Only the alarms counted at the start are sent; alarms queued during the loop wait for
        // the next flush. For example, with 120 queued and bulkMaxSize 50, this sends batches of
        // 50, 50 and 20 and then stops with currentSize at 0.
        while (currentSize > 0)
        {
            this.flushAlarms(this.getAlarmForwarderQueue().subscribe(flushSize,
                                                         false));
            currentSize -= flushSize;
            flushSize = (currentSize < this.getBulkMaxSize()) ? currentSize : this.getBulkMaxSize();

        }
        
        if (log.isTraceEnabled())
        {
            LogHelper.exit(log, "flushAlarms()");
        }
    }


    /**
     * Builds the JNDI context and looks up the JMS connection factory and destination.
     *
     * @throws AlarmForwarderException If the JNDI context cannot be created or the lookup fails.
     */
    private void setup() throws AlarmForwarderException
    {
        if (log.isTraceEnabled())
        {
            LogHelper.enter(log, "setup()");
        }
        // Step 1. Initializes a JNDI API context.
        try
        {
            // Set the JNDI initial context factory and JMS connection factory.
            Hashtable<String, String> env = new Hashtable<String, String>();
            // ActiveMQ is chosen as the JNDI provider, and the broker URI doubles as the provider
            // URL.
            env.put(Context.INITIAL_CONTEXT_FACTORY,
                    "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
            env.put(Context.PROVIDER_URL,
                    this.brokerURL.toString());

            // Credentials are put in the JNDI environment only when a user name was given. Without
            // one the connection factory connects anonymously.
            if (isSecurityEnabled)
            {
                env.put(Context.SECURITY_PRINCIPAL, this.userName);
                if (this.password != null)
                {
                    env.put(Context.SECURITY_CREDENTIALS, this.password);
                }
            }

            // Set the JNDI default topic name on which Alarms will be sent.
            if (this.isQueue)
            {
                // ActiveMQ's JNDI factory reads "queue.<jndiName>" as binding that JNDI name to a
                // physical queue, here the destination name passed to the constructor. The lookup
                // in the second try block depends on this entry.
                env.put("queue." + JNDI_DESTINATION_NAME, this.getName());
            }
            else
            {
                env.put("topic." + JNDI_DESTINATION_NAME, this.getName());
            }

            // Initiate JNDI initial context.
            this.jndiContext = new InitialContext(env);
        }
        catch (NamingException e)
        {
            throw new AlarmForwarderException("Could not create JNDI API context", e);
        }

        try
        {
            // Set the appropriate JMs connection factory.
            this.jmsConnectionFactory = (ConnectionFactory)this.jndiContext.lookup("ConnectionFactory");
            this.destination = (Destination)this.jndiContext.lookup(JNDI_DESTINATION_NAME);
        }
        catch (NamingException e)
        {
            throw new AlarmForwarderException("JNDI API lookup failed", e);
        }
        if (log.isTraceEnabled())
        {
            LogHelper.exit(log, "setup()");
        }
    }

    /**
     * Builds JMS message using indicated content.
     *
     * @param buffer The content to set in JMS message and to send to the peer JMS broker.
     * @throws AlarmForwarderException If JMS message build fails or on connection to the indicated JMS destination broker failed.
     */
    private void write(StringBuffer buffer) throws AlarmForwarderException
    {
        if (log.isTraceEnabled())
        {
            LogHelper.enter(log, "write(StringBuffer)");
        }

        try
        {
            TextMessage message = null;

            // Test if JMS session is must be re-initialized.
            try
            {
                // Any failure to create a message is taken to mean the session is missing or
                // closed, including the first write, when no session has been opened yet. The
                // session is reopened once. A second failure goes to the outer catch and becomes
                // an AlarmForwarderException.
                message = this.jmsSession.createTextMessage();
            }
            catch (Exception e)
            {
                // Reopen JMS session.
                this.open();
                message = this.jmsSession.createTextMessage();
            }
            // Set message content and properties then send through JMS destination.
            message.setText(buffer.toString());
            // The listener sees the message with its text already set. It can add properties
            // before the send. Any exception it throws aborts the send.
            if (this.listener != null)
            {
                // Invoke listener.
                this.listener.beforeSend(message);
            }

            // Formatting the message is done only at debug level, because it lists every property
            // and the full XML text.
            if (log.isDebugEnabled())
            {
                log.debug(String.format("Writing alarms (bulk mode %s) to JMS %s [%s] on JMS broker [%s]:\n%s",
                                        this.isUseBulk() ? "enabled" : "disabled",
                                        this.isQueue() ? "queue" : "topic",
                                        this.getName(),
                                        this.brokerURL,
                                        toFormattedString(message)));
            }

            // Everything thrown in this block, including listener and reconnect failures, is
            // wrapped as "Cannot send JMS message".
            this.jmsMessageProducer.send(message);

        }
        catch (Exception e)
        {
            throw new AlarmForwarderException("Cannot send JMS message", e);
        }


        if (log.isTraceEnabled())
        {
            LogHelper.exit(log, "write(StringBuffer)");
        }
    }

    /**
     * Gets the formatted string representation of a JMS message.
     *
     * @param message The JMS message whose string value must get.
     * @return The formatted string representation of the indicated JMS message.
     * @throws JMSException On access JMS message properties or text failed.
     */
    private static StringBuffer toFormattedString(TextMessage message)
            throws JMSException
    {
        StringBuffer buffer = new StringBuffer();

        // Get message specific properties.
        buffer.append("properties = {");

        Enumeration propertyNames = message.getPropertyNames();
        while (propertyNames.hasMoreElements())
        {
            String propertyName = (String)propertyNames.nextElement();
            // Entries are separated by ", " except after the last one. For example, two properties
            // give "properties = {a = 1, b = 2}, text = ...".
            buffer.append(propertyName
                          + " = "
                          + message.getObjectProperty(propertyName).toString()
                          + (propertyNames.hasMoreElements()
                                 ? ", "
                                 : ""));
        }

        buffer.append("}, ");
        // Get message text.
        buffer.append("text = " + message.getText());

        return buffer;
    }

    /**
     * Build the URI associated with the target broker JMS
     * parse the scheme with the following format: tcp://<host>:<port>
     *
     * @param brokerURL the brokerURL used to build URI
     * @throws IllegalArgumentException If the broker URL is not a valid URI.
     */
    private static URI createBrokerURI(String brokerURL)
    {
        if (log.isTraceEnabled())
        {
            LogHelper.method(log, "createBrokerURI(String)");
        }
        try
        {
            return new URI(brokerURL);
        }
        catch (URISyntaxException e)
        {
            // Wrapped as an unchecked exception with the parse error kept as its cause, so
            // constructors need not declare URISyntaxException.
            throw (IllegalArgumentException)new IllegalArgumentException(
                    "Invalid JMS broker URI: " + brokerURL).initCause(e);
        }
    }

    /* ############################## */
    /* # Accessor Methods           # */
    /* ############################## */
    public void setListener(Listener listener)
    {
        // Can be changed at any time. write() reads it once per message, and null disables the
        // callback.
        this.listener = listener;
    }

    public Listener getListener()
    {
        return this.listener;
    }

    public boolean isQueue()
    {
        return this.isQueue;
    }

    private void setQueue(boolean queue)
    {
        isQueue = queue;
    }

    public boolean isUseBulk()
    {
        return this.useBulk;
    }

    public void setUseBulk(boolean useBulk)
    {
        // Read on every pass of doRun() and flushAlarms(list), so a change takes effect on the
        // next pass.
        this.useBulk = useBulk;
    }

    public int getBulkMaxSize()
    {
        return this.bulkMaxSize;
    }

    public void setBulkMaxSize(int bulkMaxSize)
    {
        // Read on each flush, so a new value applies from the next flush.
        this.bulkMaxSize = bulkMaxSize;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
       // Stores the context in the field inherited from the base class.
       this.applicationContext =  applicationContext;
        
    } 
}
