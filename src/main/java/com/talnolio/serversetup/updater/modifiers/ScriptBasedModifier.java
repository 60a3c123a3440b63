package com.talnolio.serversetup.updater.modifiers;

import com.talnolio.serversetup.investigator.dsl.ContainerInfo;
import com.talnolio.serversetup.investigator.dsl.OperatingSystem;
import com.talnolio.serversetup.investigator.dsl.ServerDSLContext;
import com.talnolio.serversetup.updater.model.Domain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.zeroturnaround.jrebel.client.spi.ProgressMonitor;

/**
 * A modifier that sets a server up with a startup script of its own, made from a template.
 */
public abstract class ScriptBasedModifier {

  /**
   * Processor asks each modifier in turn; the first to answer true does the work.
   */
  public abstract boolean isVersionSupported(ContainerInfo info);

  /**
   * Builds the script text and its place; nothing reaches disk until ChangedFile.write.
   */
  protected abstract ChangedFile createScript(ServerDSLContext context, Domain domain, Set<Macros> macros, ProgressMonitor monitor) throws IOException;

  /**
   * Must name the same file that createScript writes, since rollback looks only here.
   */
  protected abstract File getScriptFile(Domain domain, OperatingSystem os);

  /**
   * The change that sets up the domain.
   */
  public ChangedFile modify(ServerDSLContext context, Domain domain, Set<Macros> macros, ProgressMonitor monitor) throws IOException {
    return createScript(context, domain, macros, monitor);
  }

  /**
   * The file that setup of the domain writes, and rollback puts back.
   */
  public File getChangedFile(ServerDSLContext context, Domain domain) {
    // Depends only on the domain and the OS, so rollback needs no macros and no jrebel.jar.
    return getScriptFile(domain, context.getOS());
  }

  /**
   * A text resource that lies beside the modifier's class.
   */
  protected String loadtextResource(String name) throws IOException {
    // getClass() is the concrete subclass, so relative names are looked up in that subclass's
    // package.
    InputStream in = getClass().getResourceAsStream(name);
    if (in == null) {
      throw new IOException("No resource " + name + " beside " + getClass().getName());
    }
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // Read in 4 KB chunks until the end of the stream.
      for (int n; (n = in.read(buf)) != -1;) {
        out.write(buf, 0, n);
      }
      // The resource is decoded as UTF-8.
      return out.toString("UTF-8");
    }
    finally {
      in.close();
    }
  }

  /**
   * Replaces each @NAME@ of the text with the value of that macro.
   */
  protected String replaceMacroses(String text, Set<Macros> macros) {
    // A plain text replace, not a regex, so $ or \ in a value go in as they are. Every occurrence
    // is replaced; an @NAME@ with no macro is left as it is.
    for (Macros macro : macros) {
      text = text.replace("@" + macro.getName() + "@", macro.getValue());
    }
    return text;
  }
}
