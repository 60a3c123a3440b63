package org.zeroturnaround.javarebel;

import java.util.List;

/**
 * Manager interface to manage {@link DiagnosticsInfoProvider} instances.
 */
public interface DiagnosticsInfoManager {

  /**
   * Adds the diagnostics info provider.
   * 
   * @param infoProvider
   *          the info provider
   */
  void addDiagnosticsInfoProvider(DiagnosticsInfoProvider infoProvider);

  /**
   * Removes the diagnostics info provider.
   * 
   * @param infoProvider
   *          the info provider
   */
  void removeDiagnosticsInfoProvider(DiagnosticsInfoProvider infoProvider);

  /**
   * Gets the diagnostics info providers.
   * 
   * @return the diagnostics info providers
   */
  List getDiagnosticsInfoProviders();

}
