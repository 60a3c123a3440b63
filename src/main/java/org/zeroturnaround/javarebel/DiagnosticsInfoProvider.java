package org.zeroturnaround.javarebel;

import java.util.List;

/**
 * Interface for providing additional diagnostics information of your application.
 */
public interface DiagnosticsInfoProvider {

  /**
   * Returns the unique Id of provider.
   * 
   * @return Unique Id of Provider
   */
  String getId();

  /**
   * Returns API info beans.
   * 
   * @return List of API info beans
   */
  List getDiagnosticsInfos();

}
