/*
 * A Spring bean that stores the context and bean factory it is given. It keeps a shutdown runnable
 * for Bootstrap to fetch and hand to the JVM hook. block() waits on a semaphore that only
 * destroy() releases, and destroy() is called when the Spring context that owns the bean is
 * destroyed.
 */
package com.hp.uca.expert.engine;

import java.util.concurrent.Semaphore;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Basic Bean made to halt the server.
 * 
 * 
 */
public class ExpertContainer implements InitializingBean, DisposableBean, BeanFactoryAware, ApplicationContextAware {

    /**
     * Starts with zero permits. Each destroy() adds one permit and each block() takes one, so if
     * destroy() happens first, a later block() returns at once.
     */
    private Semaphore block = new Semaphore(0);
    private BeanFactory beanFactory;
    private ApplicationContext applicationContext;
    /**
     * Not run by this class; Bootstrap reads it through getOnShutDown() and wraps it in the
     * shutdown hook thread.
     */
    private Runnable onShutDown;

    @Override
    public void destroy() throws Exception {
        this.block.release();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;

    }

    public void block() throws InterruptedException {
        this.block.acquire();
    }

    public void onShutDown(Runnable runnable) {
        // Same effect as setOnShutDown; whichever of the two is called last decides the runnable
        // the hook will run.
        this.onShutDown = runnable;
    }

    /**
     * @return the onShutDown
     */
    public Runnable getOnShutDown() {
        return onShutDown;
    }

    /**
     * @param onShutDown the onShutDown to set
     */
    public void setOnShutDown(Runnable onShutDown) {
        this.onShutDown = onShutDown;
    }

    /**
     * @return the beanFactory
     */
    public BeanFactory getBeanFactory() {
        return beanFactory;
    }

    /**
     * @return the applicationContext
     */
    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

}
