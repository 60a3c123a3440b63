/*
 * Declares queries about a backing file or directory and which path strings are accepted.
 */
package org.zeroturnaround.javarebel;

import java.io.File;
import java.util.Set;

public interface RebelSource {
	
	boolean isDir();
	
	boolean isJar();
	
	File getFile();
	
	File getDir();
	
	boolean hasPatterns();
	
	boolean acceptPath(String subFile);
	
	/**
	 * The raw Set leaves element types unchecked, so callers must cast.
	 */
	Set getAllPaths();
	
}
