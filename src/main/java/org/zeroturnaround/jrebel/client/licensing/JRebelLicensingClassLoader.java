package org.zeroturnaround.jrebel.client.licensing;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of a jrebel.jar before those of its parent, but for the SDK types that the
 * caller shares with the jar: those come from the parent, so that the jar's licensing
 * implementation is a {@link org.zeroturnaround.javarebel.Licensing} of the caller.
 */
public class JRebelLicensingClassLoader extends URLClassLoader {

  private static final String SDK_PACKAGE = "org.zeroturnaround.javarebel.";

  public JRebelLicensingClassLoader(URL jar, ClassLoader parent) {
    super(new URL[] { jar }, parent);
  }

  @Override
  protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    // SDK types always come from the parent, so both sides share the same Class objects and casts
    // between them work.
    if (name.startsWith(SDK_PACKAGE)) {
      return super.loadClass(name, resolve);
    }
    Class<?> result = findLoadedClass(name);
    if (result == null) {
      try {
        // The jar comes first, so its own copies of a class win over the parent's.
        result = findClass(name);
      }
      catch (ClassNotFoundException e) {
        // A class the jar lacks is loaded with the usual parent delegation.
        return super.loadClass(name, resolve);
      }
    }
    if (resolve) {
      resolveClass(result);
    }
    return result;
  }
}
