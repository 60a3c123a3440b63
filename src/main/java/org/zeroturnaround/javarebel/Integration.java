package org.zeroturnaround.javarebel;

import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;

import org.zeroturnaround.javarebel.support.ScanHelper;

/**
 * Methods taking a ClassLoader apply to that loader. Per the docs below, loader-scoped processors
 * also cover its child loaders.
 */
public interface Integration {

	/**
	 * Register the ClassLoader for reloading.
	 * 
	 * @param ucl ClassLoader for registration
	 * @param crs a callback which is used to collect resources for this ClassLoader
	 */
	void registerClassLoader(ClassLoader ucl, ClassResourceSource crs);

	/**
   * Reinitialize the ClassLoader.
   * 
   * @param ucl ClassLoader to reinitialize
   */
	void reinitializeClassLoader(ClassLoader ucl);

	/*
	 * Unregister the ClassLoader
	 */
	void unregisterClassLoader(ClassLoader loader);
	
	/**
	 * Register a modular classloader (e.g. OSGi, JBoss modules)
	 */
	void registerModularClassLoader(ClassLoader ucl);

	/**
	 * Register a webapp classloader
	 */
	void registerWebappClassLoader(ClassLoader ucl);

	/**
	 * @param loader classloader
	 * @return Returns the list of URL's for the given classloader
	 */
	URL[] getRebelURLs(ClassLoader loader);

	/**
	 * Variant of getRebelURLs(ClassLoader) with the includeParent flag passed explicitly.
	 */
	URL[] getRebelURLs(ClassLoader loader, boolean includeParent);

	/**
	 * Returns the URL's segmented by their source
	 */
	RebelSource[] getRebelSources(ClassLoader loader);

	ScanHelper getScanHelper(ClassLoader cl, String name);

	/**
	 * Finds a reloadable class by name
	 */
	Class<?> findReloadableClass(ClassLoader cl, String className) throws ClassNotFoundException;

  /**
   * Defines a new class as reloadable.
   */
  Class<?> defineReloadableClass(ClassLoader cl, String className, byte[] reloadableCode, ProtectionDomain protectionDomain);

  /**
   * Can be used to redefine already registered reloadable classes.
   */
  boolean redefineReloadableClass(Class<?> reloadableClass, byte[] reloadableCode);
	
	public boolean isResourceReplaced(ClassLoader cl, String name);

	public URL findResource(ClassLoader cl, String name);

	public Enumeration<URL> findResources(ClassLoader cl, String name);
	
  public Enumeration<URL> findRebelResources(ClassLoader cl, String name);

  /**
	 * Returns the transparent resources list for the given classloader or the global transparent resources
	 * if classloader is not known
	 */
	Enumeration<URL> getTransparentResources(ClassLoader cl, String rname);

	/**
	 * Records the resource from which the given class was loaded as a transparent resource for it.
	 */
	void recordClassResource(ClassLoader classloader, String name,	URL loadingResource);
	

	/**
	 * Marks the given class as transparent.
	 * 
	 * @param clazz name of the class
	 */
	void makeTransparent (String clazz);

  /**
   * Scopes the processor both ways: one named class, and only under the given loader.
   */
  void addIntegrationProcessor(ClassLoader cl, String className, ClassBytecodeProcessor processor);

  /**
   * Adds a user specified processor to a particular class.
   * 
   * @param className
   * @param processor
   */
  void addIntegrationProcessor(String className, ClassBytecodeProcessor processor);
	
  /**
   * Adds a ClassBytecodeProcessor which will be applied to the classes loaded
   * with the given classloader or any child classloader.
   * 
   * @param loader
   * @param proc
   */
  void addIntegrationProcessor(ClassLoader loader, ClassBytecodeProcessor proc);

  /**
   * @param isForListener Set to <code>true</code> if the bytecode processor must scan for listeners
   */
  void addIntegrationProcessor(ClassBytecodeProcessor processor, boolean isForListener); 

  /**
   * @param processor A class processor
   * @param cl Only classes loaded by this loader and it's descendants will be processed
   * @param isForListener Set to <code>true</code> if the bytecode processor must scan for listeners
   */
  void addIntegrationProcessor(ClassLoader cl, ClassBytecodeProcessor processor, boolean isForListener);

  /**
   * @param proc BytecodeProcessor
   * @param classesToReplace Classes to be processed by the given processor
   */
  void addIntegrationProcessor(String[] classesToReplace, ClassBytecodeProcessor proc);

  /**
   * @param cl Only classes loaded by this loader and it's descendants will be processed
   */
  void addIntegrationProcessor(ClassLoader cl,
      String[] classesToReplace, ClassBytecodeProcessor proc);

	
  /** 
	 * Removes the given bytecode processor
	 * @param processor
	 */
	void removeIntegrationProcessor(ClassBytecodeProcessor processor);
	
	/**
	 * Removes the integration processors of the given classloader
	 * @param cl existing class loader instance
	 */
	void removeIntegrationProcessors(ClassLoader cl);
	
	/**
   * Adds a processor used to modify bootstrap class bytecode
   */
  void addBootClassProcessor(String className, ClassBytecodeProcessor classByteCodeProcessor);
	
	/**
	 * removeClassLoaderDestructionListener takes only the listener, so keep this instance to undo
	 * the registration.
	 */
	void addClassLoaderDestructionListener(ClassLoader cl, ClassLoaderDestructionListener listener);
	
	/**
	 * Removes a classloader destruction listener
	 */
	void removeClassLoaderDestructionListener(ClassLoaderDestructionListener listener);
	
	public boolean isCheckingPluginDependencies(ClassLoader cl);
	
	public boolean isFilteringMissingMethods();
	
	/**
	 * Sets the partner platform flag
	 */
	void setPartnerPlatform(boolean value);
	
	boolean isPartnerPlatform();
	
  /**
   * Disable plugins for the given classloader
   */
  void disablePlugins(ClassLoader cl);

	/**
   * Disable reloading of classes
   */
  public void disableReloading();
  /**
   * Per-loader form of disableReloading(). disableReloadDetection(ClassLoader) is a separate call.
   */
  public void disableReloading(ClassLoader targetLoader);

  public void disableReloadDetection(ClassLoader cl);

  /**
   * Add callback to be executed after JVM main-class has finished its execution.
   * @see org.zeroturnaround.javarebel.AfterMainCallback
   */
  public void addAfterMainCallback(AfterMainCallback cb);
}
