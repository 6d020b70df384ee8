/*
 * Holds the fixed values of the licensing component. These are relative paths, built with the
 * platform's File.separator, for the license data directory, the license file and one descriptor
 * file per product context. The rest are the integer feature IDs for each context, mostly in
 * explicit/implicit pairs. IDs with the UCA_EBC_ prefix and IDs with the OSS_CONSOLE_ prefix fall
 * in separate numeric blocks that never overlap.
 */
package com.hp.uca.expert.licensing;

import java.io.File;

/**
 * Has only static members, each read through the class name, so nothing here depends on an
 * instance.
 */
public class LicensingConstants {

    /**
     * directory corresponding to UCA EBC
     */
    public static final String AUTOPASSJ_DATA_DIR_PATH = "licenses" + File.separator + "data";

    /**
     * AutoPass license file
     */
    public static String AUTOPASSJ_LICENSE_FILE_PATH = "licenses" + File.separator + "license.txt";

    /**
     * AutoPass license descriptor files
     */
    public static final String AUTOPASSJ_UCAEBC_PDF_FILE_PATH =
            "licenses" + File.separator + "OSS_UCA_V3_3_PD_File_Master_2015_02_09.bin";
    
    /**
     * Descriptor file for the OSSCONSOLE context; like the other paths it has no leading
     * separator, so it is relative.
     */
    public static final String AUTOPASSJ_OSSCONSOLE_PDF_FILE_PATH =
            "licenses" + File.separator + "OSST_Unified_Console_V1_PD_File_Master_2013_02_07.bin";
  
    /**
     * License features Id for UCA EBC
     */
    public static final int UCA_EBC_INSTANT_ON_EXPLICIT_FEATURE_ID = 5670;
    /**
     * The explicit and implicit IDs of one feature are not always adjacent: the production pair is
     * 5672 and 5679, not 5672 and 5673, so look a pair up by name rather than by adding 1.
     */
    public static final int UCA_EBC_INSTANT_ON_IMPLICIT_FEATURE_ID = 5671;
    public static final int UCA_EBC_PRODUCTION_EXPLICIT_FEATURE_ID = 5672;
    public static final int UCA_EBC_GRAPH_DB_EXPLICIT_FEATURE_ID = 5673;
    public static final int UCA_EBC_NON_PRODUCTION_EXPLICIT_FEATURE_ID = 5674;
    public static final int UCA_EBC_GRAPH_DB_IMPLICIT_FEATURE_ID = 5675;
    public static final int UCA_EBC_DEV_TOOLKIT_EXPLICIT_FEATURE_ID = 5676;
    public static final int UCA_EBC_DEV_TOOLKIT_IMPLICIT_FEATURE_ID = 5677;
    /**
     * The evaluation extension has an explicit ID only; no implicit counterpart is defined.
     */
    public static final int UCA_EBC_EVAL_EXTENSION_EXPLICIT_FEATURE_ID = 5678;
    public static final int UCA_EBC_PRODUCTION_IMPLICIT_FEATURE_ID = 5679;
    public static final int UCA_EBC_GRAPH_DISPLAY_EXPLICIT_FEATURE_ID = 5680;
    public static final int UCA_EBC_GRAPH_DISPLAY_IMPLICIT_FEATURE_ID = 5681;
    /**
     * Core-capacity IDs restart at 6150 in explicit/implicit order, each explicit ID even and its
     * implicit partner one higher, e.g. 6150 and 6151.
     */
    public static final int UCA_EBC_PRODUCTION_CORE_CAPACITY_EXPLICIT_FEATURE_ID = 6150;
    public static final int UCA_EBC_PRODUCTION_CORE_CAPACITY_IMPLICIT_FEATURE_ID = 6151;
    public static final int UCA_EBC_NON_PRODUCTION_CORE_CAPACITY_EXPLICIT_FEATURE_ID = 6152;
    public static final int UCA_EBC_NON_PRODUCTION_CORE_CAPACITY_IMPLICIT_FEATURE_ID = 6153;
    public static final int UCA_EBC_GRAPH_DB_PRODUCTION_CORE_CAPACITY_EXPLICIT_FEATURE_ID = 6154;
    public static final int UCA_EBC_GRAPH_DB_PRODUCTION_CORE_CAPACITY_IMPLICIT_FEATURE_ID = 6155;
    public static final int UCA_EBC_GRAPH_DB_NON_PRODUCTION_CORE_CAPACITY_EXPLICIT_FEATURE_ID = 6156;
    public static final int UCA_EBC_GRAPH_DB_NON_PRODUCTION_CORE_CAPACITY_IMPLICIT_FEATURE_ID = 6157;
    
    /**
     * Value-pack pairs follow the same even-explicit, odd-implicit pattern starting at 6164; 6158
     * to 6163 are not defined here.
     */
    public static final int UCA_EBC_TSP_VALUE_PACK_EXPLICIT_FEATURE_ID = 6164;
    public static final int UCA_EBC_TSP_VALUE_PACK_IMPLICIT_FEATURE_ID = 6165; 
    public static final int UCA_EBC_PBD_VALUE_PACK_EXPLICIT_FEATURE_ID = 6166;
    public static final int UCA_EBC_PBD_VALUE_PACK_IMPLICIT_FEATURE_ID = 6167; 

  
    /**
     * License features Id for OSS CONSOLE
     */
    public static final int OSS_CONSOLE_INSTANT_ON_EXPLICIT_FEATURE_ID = 5740;
    /**
     * From 5743 on, the order flips: each implicit ID comes first and its explicit partner
     * follows, e.g. unlimited users 5743 then 5744.
     */
    public static final int OSS_CONSOLE_INSTANT_ON_IMPLICIT_FEATURE_ID = 5741;
    public static final int OSS_CONSOLE_EVAL_EXTENSION_EXPLICIT_FEATURE_ID = 5742;
    public static final int OSS_CONSOLE_UNLIMITED_USERS_IMPLICIT_FEATURE_ID = 5743;
    public static final int OSS_CONSOLE_UNLIMITED_USERS_EXPLICIT_FEATURE_ID = 5744;
    public static final int OSS_CONSOLE_CONCURRENT_VIEWERS_IMPLICIT_FEATURE_ID = 5745;
    public static final int OSS_CONSOLE_CONCURRENT_VIEWERS_EXPLICIT_FEATURE_ID = 5746;
    public static final int OSS_CONSOLE_CONCURRENT_OPERATORS_IMPLICIT_FEATURE_ID = 5747;
    public static final int OSS_CONSOLE_CONCURRENT_OPERATORS_EXPLICIT_FEATURE_ID = 5748;
    public static final int OSS_CONSOLE_CONCURRENT_EDITORS_IMPLICIT_FEATURE_ID = 5749;
    public static final int OSS_CONSOLE_CONCURRENT_EDITORS_EXPLICIT_FEATURE_ID = 5750;
    
    /**
     * The data-collector pair follows the editor pair in the same implicit-then-explicit order,
     * 5751 then 5752.
     */
    public static final int OSS_CONSOLE_DATA_COLLECTOR_SERVER_IMPLICIT_FEATURE_ID = 5751;
    public static final int OSS_CONSOLE_DATA_COLLECTOR_SERVER_EXPLICIT_FEATURE_ID = 5752;

}
