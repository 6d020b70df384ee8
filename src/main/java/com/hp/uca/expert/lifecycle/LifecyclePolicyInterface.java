package com.hp.uca.expert.lifecycle;

import com.hp.uca.expert.alarm.AlarmCommon;

/**
 * <h1>Policy functional interface to handle lifecycles</h1>
 */
@Deprecated
public interface LifecyclePolicyInterface {

       /**
        * Single entry point for every inbound message; an implementation decides how each type is
        * routed.
        */
       public void processIncomingData(AlarmCommon inData);

}
