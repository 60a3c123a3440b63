/*
 * End-to-end tests of the setup command line. Each run is a separate java process whose home
 * folder is the test's temporary folder. Each test builds a fake server folder with a catalina jar
 * holding a version file and a catalina.sh that echoes its first argument and JAVA_OPTS, so
 * running the generated startup script shows the options it passes. The tests cover writing the
 * script, dry runs, backups and rollback, the yes/no prompt, and the failure exit code.
 */
package com.talnolio.serversetup.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.commons.cli.Options;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zeroturnaround.common.exec.SafeExec;
import org.zeroturnaround.common.jvm.CurrentJVM;

public class MainTest {

  /**
   * Resolved against the working directory, as is target/classes in main.
   */
  private static final String JAR = new File("target/jrebel/jrebel.jar").getAbsolutePath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File tomcat;

  private File script;

  @Before
  public void makeTomcat() throws IOException {
    tomcat = tomcat("7.0.42");
    script = new File(tomcat, "bin/startup-jrebel.sh");
  }

  @Test
  public void setupWritesAScriptThatStartsCatalinaWithTheAgent() throws Exception {
    Result result = main("", "-r", tomcat.getPath(), "-jr", JAR, "-y", "-v", "-rt", "-Dfoo=bar");
    assertEquals(result.err, 0, result.exitCode);
    assertTrue(result.out, result.out.contains("Server: TOMCAT 7.0.42"));
    assertTrue(result.out.contains("Modifier: Tomcat WS Modifier v1.0"));
    assertTrue(script.canExecute());

    // The echo prints run and then JAVA_OPTS, so the output starts with the options the script
    // adds, in their order.
    SafeExec.BinExecResult run = SafeExec.exec(Arrays.asList("sh", script.getPath(), "run"));
    assertTrue(new String(run.output).startsWith("run -javaagent:" + JAR + " -Dfoo=bar -Drebel.remoting_plugin=true"));

    // A second setup without -Dfoo=bar has to save the first script as .backup and write a new one
    // without that option.
    String first = read(script);
    assertEquals(0, main("", "-r", tomcat.getPath(), "-jr", JAR, "-y").exitCode);
    assertEquals(first, read(new File(script.getPath() + ".backup")));
    assertFalse(read(script).contains("-Dfoo=bar"));
  }

  @Test
  public void dryRunWritesNothing() throws Exception {
    Result result = main("", "-r", tomcat.getPath(), "-jr", JAR, "-dr");
    assertTrue(result.out, result.out.contains("Would create " + script.getPath()));
    assertFalse(script.exists());
  }

  @Test
  public void rollbackPutsBackWhatWasSavedAndRemovesWhatWasCreated() throws Exception {
    main("", "-r", tomcat.getPath(), "-jr", JAR, "-y", "-Dfirst=1");
    String first = read(script);
    main("", "-r", tomcat.getPath(), "-jr", JAR, "-y");

    assertTrue(main("", "-r", tomcat.getPath(), "-rb", "-dr").out.contains("Would restore"));
    // Two setups leave a backup of the first script; the first rollback restores it and deletes
    // the backup, and the second removes the script the first setup created.
    assertEquals(0, main("", "-r", tomcat.getPath(), "-rb", "-y").exitCode);
    assertEquals(first, read(script));
    assertFalse(new File(script.getPath() + ".backup").exists());
    main("", "-r", tomcat.getPath(), "-rb", "-y");
    assertFalse(script.exists());
  }

  @Test
  public void terminalAsksAgainUntilYesOrNo() throws Exception {
    Result result = main("maybe\nn\n", "-r", tomcat.getPath(), "-jr", JAR);
    // Two prompts are expected: one for the rejected answer maybe, then one answered with n.
    assertEquals(2, result.out.split("\\[y/n\\]").length - 1);
    assertFalse(script.exists());
    main("y\n", "-r", tomcat.getPath(), "-jr", JAR);
    assertTrue(script.exists());
  }

  @Test
  public void failuresEndWith667() throws Exception {
    assertFails("No modifier supports TOMCAT 8.0.1", main("", "-r", tomcat("8.0.1").getPath(), "-jr", JAR, "-y"));
    assertFails("No Tomcat or TomEE server found in " + tmp.getRoot().getAbsolutePath(), main("", "-r", tmp.getRoot().getPath(), "-y"));
    assertFails("has no domain other", main("", "-r", tomcat.getPath(), "-jr", JAR, "-d", "other", "-y"));
    assertFails("No jrebel.jar at", main("", "-r", tomcat.getPath(), "-jr", "missing.jar", "-y"));

    // The second kind of server is detected from an empty jar whose file name carries version
    // 1.7.5, as the expected output shows.
    File tomee = tmp.newFolder("tomee");
    new File(tomee, "lib").mkdir();
    new File(tomee, "lib/tomee-catalina-1.7.5.jar").createNewFile();
    assertTrue(main("", "-r", tomee.getPath(), "-jr", JAR, "-y", "-v", "-d", "tomee").out.contains("Server: TOMEE 1.7.5"));
  }

  private static void assertFails(String message, Result result) {
    // A process exit status keeps only its low eight bits on POSIX systems, so 667 arrives as 667
    // & 0xff = 155.
    assertEquals(667 & 0xff, result.exitCode);
    assertTrue(result.err, result.err.contains(message));
  }

  private File tomcat(String version) throws IOException {
    File root = tmp.newFolder("tomcat-" + version);
    new File(root, "lib").mkdir();
    new File(root, "bin").mkdir();
    JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(root, "lib/catalina.jar")));
    jar.putNextEntry(new ZipEntry("org/apache/catalina/util/ServerInfo.properties"));
    jar.write(("server.info=Apache Tomcat/" + version + "\n").getBytes());
    jar.close();
    Files.write(new File(root, "bin/catalina.sh").toPath(), "echo \"$1\" $JAVA_OPTS\n".getBytes());
    return root;
  }

  private static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()));
  }

  private Result main(String input, String... args) throws Exception {
    // The compiled classes plus the jar that holds the command-line library's Options class, found
    // from its code source.
    String classpath = "target/classes" + File.pathSeparator + Options.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    // Setting user.home to the temporary folder keeps whatever the program writes under the home
    // folder inside the test.
    List<String> command = new ArrayList<String>(Arrays.asList(new CurrentJVM().pathToJavaExe(),
        "-Duser.home=" + tmp.getRoot().getAbsolutePath(), "-cp", classpath, Main.class.getName()));
    command.addAll(Arrays.asList(args));
    // Input, output and error go through files, so the child never blocks on a full pipe and
    // waitFor is enough; the input is empty unless a test answers a prompt.
    File in = tmp.newFile();
    Files.write(in.toPath(), input.getBytes());
    File out = tmp.newFile();
    File err = tmp.newFile();
    Process process = new ProcessBuilder(command).redirectInput(in).redirectOutput(out).redirectError(err).start();
    return new Result(process.waitFor(), read(out), read(err));
  }

  private static class Result {
    final int exitCode;
    final String out;
    final String err;

    Result(int exitCode, String out, String err) {
      this.exitCode = exitCode;
      this.out = out;
      this.err = err;
    }
  }
}
