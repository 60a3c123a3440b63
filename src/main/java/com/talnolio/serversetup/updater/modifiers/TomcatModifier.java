/*
 * Writes a JRebel startup script for Tomcat and TomEE containers. createScript loads a text
 * template for the current OS, substitutes the given macros, and returns the result as a change to
 * the file that getScriptFile chooses. The script is placed in the container's bin folder, as
 * startup-jrebel.bat on Windows and startup-jrebel.sh on any other OS.
 */
package com.talnolio.serversetup.updater.modifiers;

import com.talnolio.serversetup.investigator.dsl.ContainerInfo;
import com.talnolio.serversetup.investigator.dsl.OperatingSystem;
import com.talnolio.serversetup.investigator.dsl.ServerDSLContext;
import com.talnolio.serversetup.investigator.dsl.ServerType;
import com.talnolio.serversetup.updater.model.Domain;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.zeroturnaround.jrebel.client.spi.ProgressMonitor;

public class TomcatModifier extends ScriptBasedModifier {


  @Override
  protected ChangedFile createScript(ServerDSLContext context, Domain domain, Set<Macros> macros, ProgressMonitor monitor) throws IOException {
    // Any OS other than Windows gets the Linux template.
    String resource = OperatingSystem.WINDOWS == context.getOS() ? "tomcat_windows.txt" : "tomcat_linux.txt";
    String text = loadtextResource(resource);
    text = replaceMacroses(text, macros);
    return ChangedFile.newOrModification(getScriptFile(domain, context.getOS()), text, true);
  }

  @Override
  protected File getScriptFile(Domain domain, OperatingSystem os) {
    String scriptBaseName = "startup-jrebel";
    String scriptExt = OperatingSystem.WINDOWS == os ? ".bat" : ".sh";
    return new File(domain.containerInfo.getRoot(), "bin/" + scriptBaseName + scriptExt );
  }

  @Override
  public boolean isVersionSupported(ContainerInfo info) {
    if (info.getType() == ServerType.TOMCAT){
      // Tomcat is accepted only when its version is not before 4 but is before 8. TomEE is
      // accepted at any version, and every other server type is rejected.
      return !info.getVersion().versionBefore(4) && info.getVersion().versionBefore(8);
    }
    else if (info.getType() == ServerType.TOMEE){
      return true;
    }

    return false;
  }

  @Override
  public String toString() {
    return "Tomcat WS Modifier v1.0";
  }


}
