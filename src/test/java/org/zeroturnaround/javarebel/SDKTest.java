/*
 * Checks SDK pieces that need no running agent. With no registered implementation, the factories
 * hand back no-op objects. DiagnosticsInfo renders its tree of children and values as one line.
 * JVMUtils builds a detailed Java version string from the full-version, version and arch inputs.
 */
package org.zeroturnaround.javarebel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.zeroturnaround.javarebel.support.JVMUtils;

public class SDKTest {

  @Test
  public void factoriesFallBackToNoOps() {
    HostIntegration host = HostIntegrationFactory.getInstance();
    host.setVirtualHostsSupported(true);
    // The no-op host ignores the setter, so support stays off and no deployer is found.
    assertFalse(host.isVirtualHostsSupported());
    assertNull(host.getDeployer("localhost"));
    ServletListenerIntegrationFactory.getInstance().removeResourceListener(null);
  }

  @Test
  public void diagnosticsInfoPrintsItsTree() {
    DiagnosticsInfo info = new DiagnosticsInfo("a", Arrays.asList(new DiagnosticsInfo("b", "x")));
    // A null child is left out of the printed children.
    info.addChild(null);
    info.addValue("1");
    info.addValue("2");
    assertEquals("a, children [(b, values [x])], values [1,2]", info.toString());
  }

  @Test
  public void detailedJavaVersionPrefersTheFullVersion() {
    // From a multi-line full version, "J9 enabled" keeps only "J9 ", the GC line is dropped, "R26"
    // is kept and "_amd64" is appended.
    assertEquals("J9 \nR26_amd64", JVMUtils.getDetailedJavaVersion("J9 enabled\nGC - abc\nR26", "1.6.0", "1.6", "amd64"));
    // With no full version, the second argument is used and a null arch prints as "_null".
    assertEquals("1.6.0-b1_null", JVMUtils.getDetailedJavaVersion(null, "1.6.0-b1", "1.6", null));
    // With every version input null the result is null, even when an arch is given.
    assertNull(JVMUtils.getDetailedJavaVersion(null, null, null, "x86"));
  }
}
