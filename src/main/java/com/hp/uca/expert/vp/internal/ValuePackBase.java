/*
 * Holds a value pack's identity and lifecycle status: name and version, a current status that
 * starts at Unknown, an explanation, and a history of status changes. Ordering, equality and
 * hashing all use the single name-version string, so two packs with the same name and version are
 * equal whatever their status. Subclasses change status through setStatus, which prepends a
 * time-stamped entry to the history only when the status actually changes.
 */
package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.misc.TimeStampedString;

import java.util.ArrayList;
import java.util.List;

import org.mortbay.log.Log;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValuePackBase implements Comparable<ValuePackBase>
{
	private static Logger log = LoggerFactory.getLogger(ValuePackBase.class);

	/**
	 * Insert position for the status history, so the newest entry comes first.
	 */
	private static final int BEGIN = 0;

	public static final String VP_STRING = "vp";

    public static final String VP_FILE_NAME_SUFFIX = ".zip";

    /**
     * Marks where the name ends in a zip file name, since names may contain dashes: name Rack-stat
     * with version 3.2 gives Rack-stat-vp-3.2.zip.
     */
    public static final String VP_ZIP_FILE_SPLITTER = "-vp-";
    
  	
	private String name;
	
	private String version;
	
	private ValuePackStatus status = ValuePackStatus.Unknown;
	
	
	private String statusExplanation;
	
	/**
	 * Returned and replaced by reference, so callers sharing the list see each new entry.
	 */
	private List<String> statusHistory = new ArrayList<String>();
	
	public ValuePackBase()
	{
		
	}
	
	public ValuePackBase(String name,
			String version)
	{
		setName(name);
		setVersion(version);
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getVersion()
	{
		return version;
	}
		
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public ValuePackStatus getStatus()
	{
		return status;
	}

    /**
     * The explanation is stored first so that a new history entry records it; if the status is
     * unchanged, only the explanation is updated.
     */
    public void setStatus(String statusExplanation,
            ValuePackStatus valuePackStatus)
    {
        setStatusExplanation(statusExplanation);
        setStatus(valuePackStatus);
    }

    @Deprecated
	protected void setStatusAndLog(ValuePackStatus valuePackStatus)
	{
	    setStatus(valuePackStatus);
	}
    
    /**
     * Changes the status and records the change at the head of the status history
     * 
     * @param valuePackStatus
     */
    protected void setStatus(ValuePackStatus valuePackStatus)
    {
 		if (valuePackStatus != getStatus())
		{
			// Entry text is the status left-justified in 15 columns, then the explanation in
			// brackets, e.g. Unknown plus eight spaces then [null] when none is set, passed to
			// TimeStampedString.toString.
			getStatusHistory().add(BEGIN,
					TimeStampedString.toString(String.format("%-15s [%s]",
																valuePackStatus.toString(),
																getStatusExplanation())));
			status = valuePackStatus;
            if (Log.isDebugEnabled())
            {
                log.debug(String.format("Status of ValuePack %s has changed to %s",
                        getNameVersion(),
                        valuePackStatus.toString()));
            }
		}
    }
    	    	
	public List<String> getStatusHistory()
	{
		return statusHistory;
	}

    protected void setStatusHistory(List<String> statusHistory)
    {
        this.statusHistory = statusHistory;
    }
	   
    public String getStatusExplanation()
    {
        return statusExplanation;
    }

    public void setStatusExplanation(String statusExplanation)
    {
        this.statusExplanation = statusExplanation;
    }

    /**
     * Returns the Textual representation of the Value Pack name and version information
     * 
     * @param name
     * @param version
     * @return
     */
    public static String computeNameVersionTextual(String name,
            String version)
    {
        return "Value Pack : name=" + name + " , version=" + version;
    }


    /**
     * Computes the Value Pack name-version information
     * 
     * @param vpName
     * @param vpVersion
     * @return
     */
    public static String computeNameVersion(String vpName,
            String vpVersion)
    {
        // Identity key for compareTo, equals and hashCode; null parts appear as the text null,
        // e.g. a default-constructed pack gives null-null.
        return vpName + "-" + vpVersion;
    }
    
    public String getNameVersion()
    {
        return computeNameVersion(getName(), getVersion());
    }

    public String getNameVersionTextual()
    {
        return computeNameVersionTextual(getName(), getVersion());
    }

    @Override
    public String toString()
    {
    	StringBuilder buf = new StringBuilder();
    	buf.append(Constants.GROUP_NAME_PREPEND.val() + getNameVersionTextual() + " , status=" + getStatus());
    	return buf.toString();
    }

	/**
	 * Plain string order, so abc-10.0 sorts before abc-9.0.
	 */
	@Override
	public int compareTo(ValuePackBase other) {
		return this.getNameVersion().compareTo(other.getNameVersion());
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof ValuePackBase) {
			return getNameVersion().equals(((ValuePackBase)other).getNameVersion());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return getNameVersion().hashCode();
	}

}
