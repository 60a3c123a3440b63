/*
 * Runs the bootstrap cache and verifier command-line classes in child java processes and reads
 * their exit codes and output. user.home points at a temporary folder, so the cache is made there.
 * The cache prints the path of the bootstrap jar for the VM. The verifier, given a jar and a java
 * executable, exits 0 silently when the jar's VM properties match. When they differ it exits 2 and
 * prints the path of a matching jar. compare is also checked directly on the five VM properties.
 */
package org.zeroturnaround.jrebel.client.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zeroturnaround.common.exec.SafeExec;
import org.zeroturnaround.common.jvm.CurrentJVM;

public class BootstrapCommandsTest {

  /**
   * The path is absolute because the child processes resolve paths themselves.
   */
  private static final String JAR = new File("target/jrebel/jrebel.jar").getAbsolutePath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void cachePrintsOnlyTheBootstrapPathAndVerifierAcceptsIt() throws Exception {
    SafeExec.BinExecResult cached = run(JRebelBootstrapCache.class, JAR);
    assertEquals(cached.errorOutput, 0, cached.exitCode);
    // The whole output is taken as the path, so the cache must print nothing else.
    String path = new String(cached.output);
    assertTrue(path, new File(path).isFile());
    assertTrue(path.startsWith(new File(tmp.getRoot(), ".jrebel/bootcache").getAbsolutePath()));
    // A second run prints the same path, so the cached jar is reused, not remade elsewhere.
    assertEquals(path, new String(run(JRebelBootstrapCache.class, JAR).output));

    SafeExec.BinExecResult verified = run(JRebelBootstrapVerifier.class, JAR, path, new CurrentJVM().pathToJavaExe());
    assertEquals(verified.errorOutput, 0, verified.exitCode);
    // A matching jar gives exit 0 and no output at all.
    assertEquals(0, verified.output.length);
  }

  @Test
  public void verifierPrintsAMatchingJarForAnotherVM() throws Exception {
    Properties props = new Properties();
    // The jar holds only the properties entry, and its VM name cannot match the running VM.
    props.setProperty("java.vm.name", "Other VM");
    File other = tmp.newFile("jrebel-bootstrap-other.jar");
    JarOutputStream out = new JarOutputStream(new FileOutputStream(other));
    out.putNextEntry(new ZipEntry("jrebel-bootstrap.properties"));
    props.store(out, null);
    out.close();

    SafeExec.BinExecResult verified = run(JRebelBootstrapVerifier.class, JAR, other.getAbsolutePath(), new CurrentJVM().pathToJavaExe());
    assertEquals(verified.errorOutput, 2, verified.exitCode);
    // The output is trimmed before comparing, as the verifier may end it with a line break. It
    // must equal the path the cache command gives for this VM.
    String path = new String(verified.output).trim();
    assertEquals(path, new String(run(JRebelBootstrapCache.class, JAR).output));
  }

  @Test
  public void compareTakesAllFiveProperties() {
    Map<String, String> vm = new HashMap<String, String>();
    Properties bootstrap = new Properties();
    // compare needs all five properties equal: changing any one of them, or removing os.arch from
    // the bootstrap side, makes it false.
    for (String name : Arrays.asList("java.vm.name", "java.vm.version", "java.vm.info", "java.vm.vendor", "os.arch")) {
      vm.put(name, "x");
      bootstrap.setProperty(name, "x");
    }
    assertTrue(JRebelBootstrapVerifier.compare(vm, bootstrap));
    for (String name : vm.keySet()) {
      Properties changed = (Properties) bootstrap.clone();
      changed.setProperty(name, "y");
      assertFalse(name, JRebelBootstrapVerifier.compare(vm, changed));
    }
    bootstrap.remove("os.arch");
    assertFalse(JRebelBootstrapVerifier.compare(vm, bootstrap));
  }

  private SafeExec.BinExecResult run(Class<?> main, String... args) throws Exception {
    // Classes load from target/classes, so they must be compiled before these tests run.
    List<String> command = new ArrayList<String>(Arrays.asList(new CurrentJVM().pathToJavaExe(),
        "-Duser.home=" + tmp.getRoot().getAbsolutePath(), "-cp", "target/classes", main.getName()));
    command.addAll(Arrays.asList(args));
    return SafeExec.exec(command);
  }
}
