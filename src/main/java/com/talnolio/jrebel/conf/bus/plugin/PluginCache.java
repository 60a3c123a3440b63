package com.talnolio.jrebel.conf.bus.plugin;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The plug-ins read before, per jar. A jar that has changed since is read again.
 */
public class PluginCache {

  /**
   * Keyed by path, modification time and size, so a jar changed in place gets a new key and its
   * old entry is never returned.
   */
  private static final Map<String, Collection<PluginInfo>> CACHE = new HashMap<String, Collection<PluginInfo>>();

  /**
   * @return the plug-ins read before from the same jar, or null when none were.
   */
  public static synchronized Collection<PluginInfo> loadAllInfos(File jar) {
    return CACHE.get(key(jar));
  }

  /**
   * Package-private: PluginUtil.readAllInfos fills it after each read.
   */
  static synchronized void saveAllInfos(File jar, Collection<PluginInfo> infos) {
    CACHE.put(key(jar), infos);
  }

  private static String key(File jar) {
    // Example: /opt/jrebel.jar:1700000000000:1234. A missing file has time 0 and length 0, so
    // every missing file at one path shares a key.
    return jar.getAbsolutePath() + ":" + jar.lastModified() + ":" + jar.length();
  }
}
