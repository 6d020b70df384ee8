package com.hp.uca.expert.engine;

import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.internal.ValuePackBase;

import org.springframework.context.ApplicationContext;

/**
 * Helper to collect information regarding the UCA-EBC main context (spring) or
 * the VP context spring
 * 
 */
public class AppContextHelper {

  /**
   * Gets the application context from the {@link Bootstrap} root instance.
   * 
   * @return ApplicationContext of uca-ebc.
   */
  public static ApplicationContext getAppContext() {
    return Bootstrap.getInstance().getValuePackManager().getApplicationContext();
  }

  /**
   * Gets the application context from a VP.
   * 
   * @param vpNameVersion
   * @return ApplicationContext VP context.
   */
  public static ApplicationContext getVpAppContext(String vpNameVersion) throws Exception {
    ApplicationContext appContext;
    // A null or empty name selects the main context rather than a value pack context.
    if (vpNameVersion == null || vpNameVersion.length() == 0) {
      appContext = getAppContext();
    } else {
      appContext = getActiveVP(vpNameVersion).getApplicationContext();
    }
    // The main context may be null if the value pack manager returns none; callers always get a
    // non-null context or an exception.
    if (appContext == null) {
      throw new Exception("Cannot get a valid ApplicationContext");
    }
    return appContext;
  }

  /**
   * Gets a valuepack. This method returns a 'active vp'. If the vp is not active, the
   * exception is thrown.
   * 
   * @param vpNameVersion
   * @return ActiveValuePack
   */
  private static ActiveValuePack getActiveVP(String vpNameVersion) throws Exception {
    ActiveValuePack activeVp;
    ValuePackBase vpb =
        Bootstrap.getInstance().getGuiService().getValuePackServices().getValuePack(vpNameVersion);
    // Only an ActiveValuePack carries a context; any other ValuePackBase, or null for an unknown
    // name, is reported as not active.
    if (vpb instanceof ActiveValuePack) {
      activeVp = (ActiveValuePack) vpb;
    } else {
      throw new Exception("ValuePack:" + vpNameVersion + " is not active");
    }
    return activeVp;
  }
}
