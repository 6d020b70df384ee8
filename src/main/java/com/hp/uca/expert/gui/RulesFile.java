/*
 * Holds what is known about one rules file: a display name, file name, package, type and whether
 * it is loaded. Every field can be set after construction and nothing is validated, so null values
 * pass through.
 */
package com.hp.uca.expert.gui;

public class RulesFile {
     
    private String  name;
     private String  fileName;
     private String  packageName;
     private String  type;
     private Boolean loaded;
     
     /**
      * The constructor routes each argument through its setter rather than assigning fields
      * directly.
      */
     public RulesFile(String name, String fileName, String packageName, String type, Boolean loaded) {
    	 setName(name);
         setFileName(fileName);
         setPackageName(packageName);
         setType(type);
         setLoaded(loaded);
     }
  
     public String getFileName() {
          return fileName;
     }
     public String getPackageName() {
          return packageName;
     }
     
     public String getType() {
          return type;
     }
     public Boolean getLoaded() {
          return loaded;
     }

     public String getName() {
          return name;
     }
     
     public void setFileName(String fileName) {
          this.fileName = fileName;
     }
     public void setPackageName(String packageName) {
          this.packageName = packageName;
     }
     public void setType(String type) {
          this.type = type;
     }
     public void setLoaded(Boolean loaded) {
          this.loaded = loaded;
     }
     public void setName(String name) {
          this.name = name;
     }


}
