package org.zeroturnaround.javarebel;

import java.util.List;
import java.util.Map;

/**
 * Statistical information about JavaRebel usage.
 */
public interface Statistics {
    
    /**
     * Returns the average length for reloads in seconds. 
     */
    public float redeployLengthInSeconds();
    
    /**
     * Returns number of redeploys performed during last 30 days.
     */
    public int redeployCountLast30Days();
    
    /**
     * Returns number of redeploys performed during last 365 days. 
     */
    public int redeployCountLast365Days();
    
    /**
     * Returns the length of the redeploy history in days.
     */
    public int historyLengthInDays();
    
    
    /**
     * Reports an exception during the hot deploy process.
     * @param e Exception to report
     * @param reportTitle Report Summary
     * @param reportMessage Report Message
     */
    public void reportError(Throwable e, String reportTitle, String reportMessage);
    
    /**
     * Reports the application container used.
     * 
     * @param containerName Container Name
     * @param containerVersion Version of this container
     */
    public void reportUsedContainer(String containerName, String containerVersion);	
    
    
    /** 
     * Returns all container names and versions that were reported.
     * 
     * @return List of container names and versions in a form of two
     * dimensional array: [i][0] holds the container name, while 
     * [i][1] holds the container version details.
     */
    public String[][] getUsedContainers();
    
    /**
     * Clears the list of reported application container information.
     */
    public void clearUsedContainers();
    
    
    /** @return Number of changes in the superclass during last 30 days. */
    public int superClassChanged30Days();
    
    /** @return Number of changes in the superclass during last 365 days. */
    public int superClassChanged365Days();
    
    /** @return Number of changes in implemented interfaces during last 30 days. */
    public int implementedInterfacesChanged30Days();
    
    /** @return Number of changes in implemented interfaces during last 365 days. */
    public int implementedInterfacesChanged365Days();
    
    /**
     * Returns number of auto-initialized fields during last 30 days.
     * 
     * @return Number of auto-initialized fields during last 30 days. */
    public int fieldAutoInitialized30Days();
    
    
    /**
     * Returns number of auto-initialized fields during last 365 days. 
     * 
     * @return Number of auto-initialized fields during last 365 days. 
     */
    public int fieldAutoInitialized365Days();
    
 
    
    /**
     * Typesafe enum for daily statistics
     */
    public static final class DailyStatType {
    	
        /**
         * These four constants are the only instances, since the constructor is private. Equals is
         * not overridden, so two types match only when they are the same object, and both == and
         * use as a map key work by identity.
         */
        public static final DailyStatType STARTUP = new DailyStatType("STARTUP");
        public static final DailyStatType RELOAD = new DailyStatType("RELOAD");
        public static final DailyStatType LEGACY_STARTUP = new DailyStatType("LEGACY_STARTUP");
        public static final DailyStatType LEGACY_RELOAD = new DailyStatType("LEGACY_RELOAD");

        /**
         * The label is read only by toString and plays no part in equality, so two constants
         * sharing a label would still be distinct keys.
         */
        private final String name;
        
        /**
         * Private so that no code outside this class can create further types; a new type has to
         * be added here as another constant.
         */
        private DailyStatType(String name) {
        	this.name = name;
        }
        
        /**
         * Returns the label given at construction, e.g. "RELOAD" for RELOAD; for each of the four
         * it matches the constant's field name.
         */
        public String toString() {
        	return name;
        }
    }

    /**
     * Daily statistics interface
     */
    public static interface Daily {
    	
    	/**
    	 * Get total statistics number for given type in given day
    	 *
    	 * @param type statistics key
    	 * @return total
    	 */
    	public int getStat(DailyStatType type);
    	
    	/**
    	 * Map between plugin and executions number for requested day
    	 * @return plugin information
    	 */
    	public Map<String, String> getPluginInfo();

    	/**
    	 * Date
    	 * @return formatted date
    	 */
    	public String getDate();
    }

	/**
	 * Get list of daily statistics
	 * @param key statistics key
	 * @return daily statistics
	 */
	public List<Daily> getDailyStatistics(String key);
    
    
}
