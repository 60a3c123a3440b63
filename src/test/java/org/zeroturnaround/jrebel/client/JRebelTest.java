/*
 * Exercises JRebel over jars at fixed paths under target. It reads version and plugin data from
 * the jar, and feature flags that follow its version. It finds files placed beside the jar: the
 * manual and native agents. It builds the JVM arguments that install or undo it in an argument
 * store. It also makes the bootstrap jar that is prepended to the boot class path. Each test
 * redirects user.home to a temporary folder, so the .jrebel config and bootstrap cache never touch
 * the real home.
 */
package org.zeroturnaround.jrebel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zeroturnaround.common.args.ArgFormatter;
import org.zeroturnaround.common.args.store.StringListArgStore;
import org.zeroturnaround.common.jvm.CurrentJVM;
import org.zeroturnaround.common.jvm.JavaExeJVM;
import org.zeroturnaround.jrebel.client.cli.SilentOutJRebelClientAdapter;
import org.zeroturnaround.jrebel.client.spi.ProgressMonitor;

public class JRebelTest {

  /**
   * The three jars differ in the answers they give: CURRENT has the newer features, OLD lacks
   * them, and GRIFFIN reports isGriffin.
   */
  static final File CURRENT = new File("target/jrebel/jrebel.jar");
  static final File OLD = new File("target/jrebel-old/jrebel.jar");
  static final File GRIFFIN = new File("target/jrebel-griffin/jrebel.jar");

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String userHome;

  @Before
  public void pointUserHomeAtTemp() throws IOException {
    userHome = System.getProperty("user.home");
    System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
    // Sets up the silent client adapter before any JRebel call in the test.
    SilentOutJRebelClientAdapter.init();
  }

  @After
  public void restoreUserHome() {
    System.setProperty("user.home", userHome);
    // Some tests set a proxy host that installation copies into arguments; it is cleared so it
    // cannot leak into other tests.
    System.clearProperty("http.proxyHost");
  }

  @Test
  public void inspectsTheJar() {
    JRebel jrebel = new JRebel(CURRENT);
    assertEquals("5.6.3", jrebel.getVersionString());
    assertEquals(0, jrebel.getVersion().compareTo(org.zeroturnaround.common.Version.parse("5.6.3")));
    assertEquals("5.6.3 (5.6.3.stand-in)", jrebel.getFullVersionString());
    assertEquals("jrebel-5.6.3.stand-in", jrebel.getImplementationVersion());
    assertFalse(jrebel.isGriffin());
    assertTrue(new JRebel(GRIFFIN).isGriffin());
    assertNull(jrebel.getLocalReferenceManualUrl());
    assertEquals(2, jrebel.getPluginInfos().size());
    // The plugin list is cached: two calls give the same object.
    assertSame(jrebel.getPluginInfos(), jrebel.getPluginInfos());
  }

  @Test
  public void featuresFollowTheVersion() {
    JRebel current = new JRebel(CURRENT);
    JRebel old = new JRebel(OLD);
    // Every feature flag is true for the current jar and false for the old one, except -noverify,
    // which only the old jar needs with -javaagent.
    for (JRebel jrebel : Arrays.asList(current, old)) {
      boolean isCurrent = jrebel == current;
      assertEquals(isCurrent, jrebel.hasStatisticsOption());
      assertEquals(isCurrent, jrebel.hasActivationAPI());
      assertEquals(isCurrent, jrebel.hasCLILicensingAPI());
      assertEquals(isCurrent, jrebel.supportsLicenseServer2());
      assertEquals(isCurrent, jrebel.supportsSingleLicenseValidation());
      assertEquals(!isCurrent, jrebel.needsNoVerifyWithJavaagent());
    }
  }

  @Test
  public void findsTheManualAndNativeAgentBesideTheJar() throws IOException {
    // A copy in its own folder lets doc and lib be added beside it without changing the shared
    // jar.
    File jar = copyJar(GRIFFIN);
    JRebel jrebel = new JRebel(jar);
    assertFalse(jrebel.hasNativeAgentFor("amd64"));
    new File(jar.getParentFile(), "doc").mkdir();
    new File(jar.getParentFile(), "doc/index.html").createNewFile();
    addNativeAgent(jar);
    // The same instance now sees the files, so the manual and native agent are looked up on each
    // call, not at construction.
    assertNotNull(jrebel.getLocalReferenceManualUrl());
    assertTrue(jrebel.hasNativeAgentFor("amd64"));
    // Only a 64-bit library is created, so x86 finds no native agent.
    assertFalse(jrebel.hasNativeAgentFor("x86"));
  }

  @Test
  public void installationReplacesOldArgumentsOnce() throws Exception {
    System.setProperty("http.proxyHost", "proxy.local");
    // Covers arguments the install removes: the old jrebel agent, -noverify, -Xshareclasses:none
    // and rebel.notification.url. It also covers arguments the install must keep: another agent, a
    // named share and -Xmx.
    List<String> existing = new ArrayList<String>(Arrays.asList("-Xmx512m", "-javaagent:/old/jrebel.jar", "-javaagent:/other/agent.jar",
        "-noverify", "-Xshareclasses:none", "-Xshareclasses:name=x", "-Drebel.notification.url=http://x"));
    StringListArgStore store = new StringListArgStore(existing, ArgFormatter.ID);
    JRebel jrebel = new JRebel(CURRENT);
    assertTrue(jrebel.isEnabledIn(store));

    // preview applies the changes to a copy of the list. Matched arguments go, then the new agent
    // and the current proxy property are appended at the end.
    List<String> result = store.preview(jrebel.getInstallationArguments(new CurrentJVM(), ProgressMonitor.NONE));
    assertEquals(Arrays.asList("-Xmx512m", "-javaagent:/other/agent.jar", "-Xshareclasses:name=x",
        "-javaagent:" + CURRENT.getAbsolutePath(), "-Dhttp.proxyHost=proxy.local"), result);

    // Undo removes only what installation added; the arguments that install dropped are not put
    // back.
    List<String> undone = store.preview(jrebel.getUndoInstallationArguments());
    assertEquals(Arrays.asList("-Xmx512m", "-javaagent:/other/agent.jar", "-Xshareclasses:name=x"), undone);
    assertFalse(jrebel.isEnabledIn(new StringListArgStore(undone, ArgFormatter.ID)));
  }

  @Test
  public void installationArgumentsOfEachKindOfJar() throws Exception {
    // An old jar is installed as a plain agent that still needs -noverify.
    assertEquals(Arrays.asList("-javaagent:" + OLD.getAbsolutePath(), "-noverify"), install(new JRebel(OLD)));

    JRebel griffin = new JRebel(GRIFFIN);
    File bootstrap = griffin.getBootstrapJarFile(new CurrentJVM(), ProgressMonitor.NONE);
    // A griffin jar first prepends its bootstrap jar to the boot class path, then adds the agent.
    assertEquals(Arrays.asList("-Xbootclasspath/p:" + bootstrap.getAbsolutePath(), "-javaagent:" + GRIFFIN.getAbsolutePath()), install(griffin));

    File jar = copyJar(GRIFFIN);
    File lib = addNativeAgent(jar);
    // This file goes under the redirected home. With native_agent=true and a native library
    // present, the agent path alone replaces both the boot class path and -javaagent.
    File config = new File(System.getProperty("user.home"), ".jrebel/jrebel.properties");
    FileWriter writer = new FileWriter(config);
    writer.write("rebel.griffin.native_agent=true\n");
    writer.close();
    assertEquals(Arrays.asList("-agentpath:" + lib.getAbsolutePath()), install(new JRebel(jar)));
  }

  @Test
  public void bootstrapJarIsMadeOnceForThisVM() throws Exception {
    JRebel jrebel = new JRebel(GRIFFIN);
    File bootstrap = jrebel.getBootstrapJarFile(new CurrentJVM(), ProgressMonitor.NONE);
    assertEquals(jrebel.getBootstrapCacheDir(), bootstrap.getParentFile());
    long made = bootstrap.lastModified();
    // Backdating the jar shows whether a second call rewrites it: the time is unchanged, so the
    // cached file is reused.
    bootstrap.setLastModified(made - 10000);
    assertEquals(bootstrap, jrebel.getBootstrapJarFile(new CurrentJVM(), ProgressMonitor.NONE));
    assertEquals(made - 10000, bootstrap.lastModified());
  }

  @Test
  public void bootstrapJarOfAnotherJavaIsMadeInThatJava() throws Exception {
    JRebel jrebel = new JRebel(GRIFFIN);
    // A JavaExeJVM runs the same java executable as a separate process. Its bootstrap jar lands in
    // the same cache, and the current VM then reuses it, since both report the same VM properties.
    JavaExeJVM vm = new JavaExeJVM(new CurrentJVM().pathToJavaExe(), tmp.getRoot());
    File bootstrap = jrebel.getBootstrapJarFile(vm, ProgressMonitor.NONE);
    assertTrue(bootstrap.isFile());
    assertEquals(jrebel.getBootstrapCacheDir(), bootstrap.getParentFile());
    assertEquals(bootstrap, jrebel.getBootstrapJarFile(new CurrentJVM(), ProgressMonitor.NONE));
  }

  /**
   * Starting from an empty store, the result lists only the arguments that installation adds.
   */
  static List<String> install(JRebel jrebel) throws Exception {
    return new StringListArgStore(new ArrayList<String>(), ArgFormatter.ID).preview(jrebel.getInstallationArguments(new CurrentJVM(), ProgressMonitor.NONE));
  }

  private File copyJar(File jar) throws IOException {
    File copy = new File(tmp.newFolder(), "jrebel.jar");
    Files.copy(jar.toPath(), copy.toPath());
    return copy;
  }

  private static File addNativeAgent(File jar) throws IOException {
    // The native library is named per OS: a dylib on macOS, a shared object elsewhere, both
    // 64-bit.
    File lib = new File(jar.getParentFile(), "lib/" + (System.getProperty("os.name").startsWith("Mac") ? "libjrebel64.dylib" : "libjrebel64.so"));
    lib.getParentFile().mkdir();
    lib.createNewFile();
    return lib;
  }
}
