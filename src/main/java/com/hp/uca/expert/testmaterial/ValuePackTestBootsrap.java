package com.hp.uca.expert.testmaterial;

import com.hp.uca.expert.engine.Bootstrap;
import com.hp.uca.expert.vp.ValuePack;
import com.hp.uca.expert.vp.exception.NoSuchValuePackException;
import com.hp.uca.expert.vp.exception.ValuePackAlreadyRunningException;
import com.hp.uca.expert.vp.internal.ValuePackManager;

import javax.annotation.PostConstruct;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Class to test a Value Pack.<br/>
 * To test the Value Pack, it is only necessary to declare this class
 * into your spring xml context file. Spring will automatically call
 * the methods
 * <ul>
 * <li>The constructor</li>
 * <li>{@link ValuePackTestBootsrap#setApplicationContext(ApplicationContext)}</li>
 * <li>{@link #init()} (initialize method declared by @PostConstruct)</li>
 * </ul>
 * 
 * @see ApplicationContextAware
 */
public class ValuePackTestBootsrap implements ApplicationContextAware {

	/** Path of the ValuePack property file. */
	private String configurationFile;

	/** ValuePack manager used into the tests. */
	@Autowired
	private ValuePackManager valuePackManager;

	/** Value pack currently tested. */
	private ValuePack valuePack;

	/**
	 * Initialize the security manager, the security manager is set at the
	 * constructor before starting the {@link Bootstrap}.
	 */
	public ValuePackTestBootsrap() {
		// The security manager is installed JVM-wide here, before Spring calls
		// setApplicationContext, so it is already in force when the Bootstrap starts.
		System.setSecurityManager(new com.hp.uca.expert.security.SecurityManager());
	}

	/**
	 * Start the value pack.
	 * 
	 * @throws NoSuchValuePackException
	 *             No such value pack
	 * @throws ValuePackAlreadyRunningException
	 *             The value pack is already running
	 * @throws InterruptedException
	 *             If the server has interrupted the value pack loading.
	 */
	@PostConstruct
	public void init() throws NoSuchValuePackException, ValuePackAlreadyRunningException, InterruptedException {
		// This runs after injection and after setApplicationContext, so the Bootstrap exists and
		// configurationFile must already be set through the bean definition.
		valuePack = valuePackManager.getValuePackLoader().startValuePackforTesting(configurationFile);
	}

	/**
	 * Set the ValuePack property file to test.
	 * 
	 * @param configurationFile
	 *            The path of the properties file
	 */
	public void setConfigurationFile(String configurationFile) {
		this.configurationFile = configurationFile;
	}

	/**
	 * Return the path of the ValuePack property file.
	 * 
	 * @return the path of the properties file
	 */
	public String getConfigurationFile() {
		return configurationFile;
	}

	/**
	 * Spring calls this before init(), so the Bootstrap instance is created before the value pack
	 * is started.
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Starting a bootstrap
		// Note : Cannot run a bootstrap without an application context
		Bootstrap.getInstance(applicationContext);
	}

	/**
	 * Return the current Value Pack.
	 * 
	 * @return The current Value Pack.
	 */
	public ValuePack getValuePack() {
		return valuePack;
	}

	/**
	 * Set the current Value Pack.
	 * 
	 * @param valuePack
	 *            The current Value Pack.
	 */
	public void setValuePack(ValuePack valuePack) {
		this.valuePack = valuePack;
	}
}
