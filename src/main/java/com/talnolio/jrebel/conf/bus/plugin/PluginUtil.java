/*
 * Scans a jar's entries for descriptors directly under plugins/, loads each one as properties and
 * makes one PluginInfo per descriptor. It then stores the list in PluginCache, keyed by the jar's
 * path, modification time and size.
 */
package com.talnolio.jrebel.conf.bus.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the plug-ins of a jrebel.jar: each is described by a plugins/&lt;id&gt;.properties entry
 * that gives its name.
 */
public class PluginUtil {

  private static final String PLUGIN_DIR = "plugins/";

  private static final String PLUGIN_EXT = ".properties";

  /**
   * Reads the plug-ins from the jar and keeps them in the {@link PluginCache}.
   */
  public static Collection<PluginInfo> readAllInfos(File jar) {
    List<PluginInfo> result = new ArrayList<PluginInfo>();
    try {
      JarFile jarFile = new JarFile(jar);
      try {
        for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
          JarEntry entry = entries.nextElement();
          String name = entry.getName();
          // Only direct children count: plugins/sub/x.properties is skipped because a slash
          // follows the prefix.
          if (name.startsWith(PLUGIN_DIR) && name.endsWith(PLUGIN_EXT) && name.indexOf('/', PLUGIN_DIR.length()) < 0) {
            Properties props = new Properties();
            InputStream in = jarFile.getInputStream(entry);
            try {
              props.load(in);
            }
            finally {
              in.close();
            }
            // plugins/abc.properties gives id abc; the name falls back to that id when the file
            // has no name key.
            String id = name.substring(PLUGIN_DIR.length(), name.length() - PLUGIN_EXT.length());
            result.add(new PluginInfo(id, props.getProperty("name", id)));
          }
        }
      }
      finally {
        jarFile.close();
      }
    }
    catch (IOException e) {
      // On any I/O failure nothing is cached.
      throw new RuntimeException("Could not read the plugins of " + jar, e);
    }
    PluginCache.saveAllInfos(jar, result);
    return result;
  }
}
