package com.hp.uca.expert.vp.internal;

import java.io.File;

public class NotDeployedValuePack extends ValuePackBase
{
    public NotDeployedValuePack(String name, String version)
    {
        super(name, version);
    }

    /**
     * Builds a Not Deployed Value Pack object name-vp-version.zip file
     * 
     * @param zipFile
     * @return null if no version and name could be found
     */
    public static NotDeployedValuePack buildNotDeployedValuePackFromZipFile(File zipFile)
    {
        NotDeployedValuePack notDeployedValuePack = null;
        if (zipFile.isFile() && 
            zipFile.getName().endsWith(VP_FILE_NAME_SUFFIX) &&
            zipFile.getName().contains(VP_ZIP_FILE_SPLITTER)) // name-vp-version.zip
        {
            // The VP name may contain one or more '-', example : Rack-stat-vp-3.2.zip
            String nameFiltered = zipFile.getName().split(VP_FILE_NAME_SUFFIX)[0];
            // Splitting on "-vp-" keeps any '-' inside the name: "Rack-stat-vp-3.2" gives name
            // "Rack-stat" and version "3.2". If a second "-vp-" appears, everything after it is
            // dropped.
            String[] vpFiltered = nameFiltered.split(VP_ZIP_FILE_SPLITTER);
            String name = vpFiltered[0];
            String version = vpFiltered[1];
            notDeployedValuePack = new NotDeployedValuePack(name, version);
        }

        return notDeployedValuePack;
    }

    /**
     * 
     * @param file
     * @return null if no version and name could be found
     */
    public static String extractVpNameVersionFromZipFile(File file)
    {
    	NotDeployedValuePack notDeployedValuePack = buildNotDeployedValuePackFromZipFile(file);
    	return notDeployedValuePack != null ? notDeployedValuePack.getNameVersion() : null;
    }

    

    /**
     * Computes the ZIP file name for a given Value Pack: name-vp-version.zip
     * 
     * @param vpName
     * @param vpVersion
     * @return {@code vpname-vp-x.y.zip}
     */
    public static String computeVpZipFilename(String vpName,
            String vpVersion)
    {
        // Inverse of buildNotDeployedValuePackFromZipFile: name "a" with version "1.0" gives
        // "a-vp-1.0.zip".
        StringBuffer buf = new StringBuffer();

        buf.append(vpName);
        buf.append("-");
        buf.append(VP_STRING);
        buf.append("-");
        buf.append(vpVersion);
        buf.append(VP_FILE_NAME_SUFFIX);
        return buf.toString();
    }

}
