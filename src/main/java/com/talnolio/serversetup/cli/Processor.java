/*
 * Drives server setup: process() installs an error-reporting client adapter, detects Tomcat or
 * TomEE under root and takes the first modifier that accepts that version. It then either rolls
 * back each selected domain's script, or builds the agent's JVM options and writes one generated
 * script per domain. Every write, restore and removal passes through confirm(), which honours
 * dry-run mode and the acknowledger. Instances come only from ProcessorBuilder, whose setters fill
 * the fields before process() runs.
 */
package com.talnolio.serversetup.cli;

import com.talnolio.serversetup.cli.exceptions.ProcessorException;
import com.talnolio.serversetup.cli.terminal.UserAcknowledger;
import com.talnolio.serversetup.investigator.dsl.ContainerInfo;
import com.talnolio.serversetup.investigator.dsl.ServerDSLContext;
import com.talnolio.serversetup.investigator.dsl.ServerType;
import com.talnolio.serversetup.updater.model.Domain;
import com.talnolio.serversetup.updater.modifiers.ChangedFile;
import com.talnolio.serversetup.updater.modifiers.Macros;
import com.talnolio.serversetup.updater.modifiers.ScriptBasedModifier;
import com.talnolio.serversetup.updater.modifiers.TomcatModifier;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zeroturnaround.common.Version;
import org.zeroturnaround.common.args.Arg;
import org.zeroturnaround.common.args.ArgChanges;
import org.zeroturnaround.common.args.ArgFormatter;
import org.zeroturnaround.common.args.store.StringListArgStore;
import org.zeroturnaround.common.jvm.CurrentJVM;
import org.zeroturnaround.common.jvm.JavaExeJVM;
import org.zeroturnaround.common.jvm.JavaVM;
import org.zeroturnaround.jrebel.client.JRebel;
import org.zeroturnaround.jrebel.client.spi.JRebelClientAdapter;
import org.zeroturnaround.jrebel.client.spi.ProgressMonitor;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Sets a server up to start with the agent, or undoes that: recognises the server, picks the
 * modifier that supports it, and writes (or puts back) the files of each domain, asking first.
 */
public class Processor {

  /** A TomEE jar, such as lib/tomee-catalina-1.7.5.jar, and its version */
  private static final Pattern TOMEE_JAR = Pattern.compile("tomee-.*?-(\\d[^-]*(-[^-]+)?)\\.jar");

  /**
   * process() searches this list in order; only one modifier is registered.
   */
  private final List<ScriptBasedModifier> modifiers = Arrays.<ScriptBasedModifier>asList(new TomcatModifier());

  private File root;
  private File jrebelPath;
  private String javaHome;
  private String[] domains;
  /**
   * On by default; ChangedFile.write then copies an existing script to its .backup sibling, which
   * rollback restores.
   */
  private boolean backup = true;
  private boolean remote;
  private boolean verbose;
  private boolean dryRun;
  private boolean rollback;
  private UserAcknowledger acknowledger;
  /**
   * Insertion-ordered, so extra -D arguments keep the order they were added in; a repeated name
   * keeps its first place with the latest value.
   */
  private final Map<String, String> jvmProperties = new LinkedHashMap<String, String>();
  private PrintStream out;
  private PrintStream err;

  private Processor() {
  }

  public static ProcessorBuilder build() {
    return new ProcessorBuilder();
  }

  public void process() {
    // Set through the static setInstance on every process() call: client errors go to err, and
    // debug messages are dropped.
    JRebelClientAdapter.setInstance(new JRebelClientAdapter() {
      public void error(Throwable t) {
        err.println("ERROR: " + t);
      }

      public void debug(String message) {
      }
    });

    ContainerInfo info = investigate();
    if (verbose) {
      out.println("Server: " + info);
    }
    ScriptBasedModifier modifier = null;
    for (ScriptBasedModifier candidate : modifiers) {
      if (candidate.isVersionSupported(info)) {
        modifier = candidate;
        break;
      }
    }
    if (modifier == null) {
      throw new ProcessorException("No modifier supports " + info.getType() + " " + info.getVersion());
    }
    if (verbose) {
      out.println("Modifier: " + modifier);
    }

    // Only supplies the host OS, which getChangedFile uses to pick the script file.
    ServerDSLContext context = new ServerDSLContext();
    List<Domain> selected = selectDomains(info);
    try {
      // Rollback needs neither the jar nor the JVM options: it locates each domain's script,
      // restores or removes it, then returns before the write path.
      if (rollback) {
        for (Domain domain : selected) {
          rollback(modifier.getChangedFile(context, domain));
        }
        return;
      }
      String options = getJvmOptions();
      if (verbose) {
        out.println("JVM options: " + options);
      }
      for (Domain domain : selected) {
        // This code puts the file on disk only through change.write below, after confirmation.
        ChangedFile change = modifier.modify(context, domain, Collections.singleton(new Macros(Macros.JVM_OPTIONS, options)), ProgressMonitor.NONE);
        File file = change.getFile();
        // Chosen before writing, so the prompt and the Done line say create for a missing script
        // and change for an existing one.
        String action = file.exists() ? "change" : "create";
        if (confirm(action, file)) {
          change.write(backup);
          out.println("Done: " + action + " " + file);
        }
      }
    }
    catch (IOException e) {
      // Domains already handled stay as written when a later one fails.
      throw new ProcessorException("Could not write the files: " + e.getMessage(), e);
    }
  }

  /**
   * Tomcat by its catalina.jar and the version that it holds, TomEE by its own jars.
   */
  private ContainerInfo investigate() {
    // listFiles gives null when lib is missing, so the loop sees no jars and the Catalina check
    // runs.
    File[] jars = new File(root, "lib").listFiles();
    for (File jar : jars != null ? jars : new File[0]) {
      // TomEE is checked before Tomcat: tomee-catalina-1.7.5.jar matches with group 1 = 1.7.5;
      // when several jars match, listing order decides.
      Matcher matcher = TOMEE_JAR.matcher(jar.getName());
      if (matcher.matches()) {
        return new ContainerInfo(ServerType.TOMEE, Version.parse(matcher.group(1)), root);
      }
    }
    for (String path : new String[] { "lib/catalina.jar", "server/lib/catalina.jar" }) {
      File catalina = new File(root, path);
      // A null result, from a missing jar or entry, moves on to the next path.
      byte[] serverInfo = catalina.isFile() ? ZipUtil.unpackEntry(catalina, "org/apache/catalina/util/ServerInfo.properties") : null;
      if (serverInfo != null) {
        Properties props = new Properties();
        try {
          props.load(new ByteArrayInputStream(serverInfo));
        }
        catch (IOException e) {
          throw new ProcessorException("Could not read the version from " + catalina, e);
        }
        // such as Apache Tomcat/7.0.42
        String name = props.getProperty("server.info", "");
        // Apache Tomcat/7.0.42 gives 7.0.42; with no slash, indexOf yields -1 and the whole text
        // goes to Version.parse, which throws if it does not start with a digit.
        return new ContainerInfo(ServerType.TOMCAT, Version.parse(name.substring(name.indexOf('/') + 1)), root);
      }
    }
    throw new ProcessorException("No Tomcat or TomEE server found in " + root.getAbsolutePath());
  }

  /**
   * These servers have no domains: the server is its only one.
   */
  private List<Domain> selectDomains(ContainerInfo info) {
    // Named after the normalised root's last component, so /opt/tomcat/. gives tomcat.
    Domain server = new Domain(root.getAbsoluteFile().toPath().normalize().toFile().getName(), info);
    // Any requested name other than that one fails the run; null or no names selects the server.
    for (String name : domains != null ? domains : new String[0]) {
      if (!name.equals(server.name)) {
        throw new ProcessorException("The server at " + root.getAbsolutePath() + " has no domain " + name + ", only " + server.name);
      }
    }
    return Collections.singletonList(server);
  }

  private String getJvmOptions() {
    if (!jrebelPath.isFile()) {
      throw new ProcessorException("No jrebel.jar at " + jrebelPath.getAbsolutePath());
    }
    // With a Java home, the arguments are computed for its bin/java, given the system temp
    // directory; otherwise they are computed for the JVM running this tool.
    JavaVM vm = javaHome != null ? new JavaExeJVM(new File(javaHome, "bin/java").getAbsolutePath(), new File(System.getProperty("java.io.tmpdir"))) : new CurrentJVM();
    ArgChanges changes;
    try {
      changes = new JRebel(jrebelPath).getInstallationArguments(vm, ProgressMonitor.NONE);
    }
    catch (Exception e) {
      throw new ProcessorException("Could not get the JVM arguments of " + jrebelPath + ": " + e.getMessage(), e);
    }
    for (Map.Entry<String, String> property : jvmProperties.entrySet()) {
      changes.add(Arg.property(property.getKey(), property.getValue()));
    }
    if (remote) {
      changes.add(Arg.property("rebel.remoting_plugin", "true"));
    }
    StringBuilder result = new StringBuilder();
    // Previewed against an empty list and joined with single spaces, so -Da=1 and
    // -Drebel.remoting_plugin=true give "-Da=1 -Drebel.remoting_plugin=true".
    for (String arg : new StringListArgStore(new ArrayList<String>(), ArgFormatter.ID).preview(changes)) {
      result.append(result.length() > 0 ? " " : "").append(arg);
    }
    return result.toString();
  }

  /**
   * Puts back the file saved before setup, or removes the file that setup created.
   */
  private void rollback(File file) throws IOException {
    // A .backup beside the file means setup overwrote it, so the backup is moved back over the
    // file; with none, an existing file is removed as one that setup created.
    File saved = ChangedFile.backupOf(file);
    if (saved.exists()) {
      if (confirm("restore", file)) {
        Files.move(saved.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        out.println("Done: restore " + file + " from " + saved);
      }
    } else if (file.exists() && confirm("remove", file)) {
      file.delete();
      out.println("Done: remove " + file);
    }
  }

  /**
   * A dry run only prints what would be done; otherwise the acknowledger is asked.
   */
  private boolean confirm(String action, File file) {
    // A dry run answers false without asking, so callers never write, move or delete.
    if (dryRun) {
      out.println("Would " + action + " " + file);
      return false;
    }
    if (acknowledger.acknowledge("Do you want to " + action + " " + file + "?")) {
      return true;
    }
    out.println("Left alone: " + file);
    return false;
  }

  /**
   * Each setter writes into one Processor made up front; create returns that same instance, so
   * later setter calls still change it.
   */
  public static class ProcessorBuilder {

    private final Processor processor = new Processor();

    public void setRoot(File root) {
      processor.root = root;
    }

    public void disableBackup() {
      processor.backup = false;
    }

    public void setJRebelPath(File jrebelPath) {
      processor.jrebelPath = jrebelPath;
    }

    public void remote() {
      processor.remote = true;
    }

    public void setDomains(String[] domains) {
      processor.domains = domains;
    }

    public void verbose() {
      processor.verbose = true;
    }

    /**
     * Every domain of the server is processed; that is also what happens without -d.
     */
    public void allDomains() {
      processor.domains = null;
    }

    public void dryRun() {
      processor.dryRun = true;
    }

    public void setJavaHome(String javaHome) {
      processor.javaHome = javaHome;
    }

    public void rollback() {
      processor.rollback = true;
    }

    public void setAcknowledger(UserAcknowledger acknowledger) {
      processor.acknowledger = acknowledger;
    }

    public void addJVMProperty(String name, String value) {
      processor.jvmProperties.put(name, value);
    }

    public void setOut(PrintStream out) {
      processor.out = out;
    }

    public void setErr(PrintStream err) {
      processor.err = err;
    }

    public Processor create() {
      return processor;
    }
  }
}
