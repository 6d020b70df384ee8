/*
 * Spring XML application context whose bean factory resolves bean classes, and temporary type
 * matching, through a class loader given at construction.
 */
package com.hp.uca.expert.vp.internal;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ValuePackApplicationContext extends ClassPathXmlApplicationContext {
	
	private ClassLoader cl;

	/**
	 * The no-argument super constructor sets no config locations, so callers must set them and
	 * call refresh.
	 */
	public ValuePackApplicationContext(ClassLoader cl) {
		super();
		this.cl = cl;

	}

	/** 
	 * Inits the beans factory with the provided classloader
	 */
	@Override
	protected void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
	    beanFactory.setBeanClassLoader(cl);
	    beanFactory.setTempClassLoader(cl);
	}

	/**
	 * @return the cl
	 */
	public ClassLoader getCl() {
		return cl;
	}	
	

}
