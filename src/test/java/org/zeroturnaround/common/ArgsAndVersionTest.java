/*
 * Checks how argument triples decide whether an existing JVM argument is theirs, and how versions
 * are parsed and ordered. A triple's toString is the argument it adds. Its matches method decides
 * which existing arguments it would replace or remove, whatever value they carry.
 */
package org.zeroturnaround.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.zeroturnaround.common.args.Arg;
import org.zeroturnaround.common.args.ArgTriple;
import org.zeroturnaround.jrebel.client.args.RebelArgs;

public class ArgsAndVersionTest {

  @Test
  public void tripleMatchesItsKeyAndPattern() {
    // A property triple matches by key and '=' only. "-Drebel.log=false" matches although the
    // value differs. "-Drebel.log.file=x" has a longer key and does not match, and bare
    // "-Drebel.log" has no '=' and does not match either.
    ArgTriple<String> property = Arg.property("rebel.log", "true");
    assertEquals("-Drebel.log=true", property.toString());
    assertTrue(property.matches("-Drebel.log=false"));
    assertFalse(property.matches("-Drebel.log.file=x"));
    assertFalse(property.matches("-Drebel.log"));

    // Only the exact "none" option matches; a named share such as name=none is kept.
    assertTrue(RebelArgs.SHARECLASSES_NONE.matches("-Xshareclasses:none"));
    assertFalse(RebelArgs.SHARECLASSES_NONE.matches("-Xshareclasses:name=none"));

    ArgTriple<String> agent = RebelArgs.agent(new File("jrebel.jar"));
    // The agent triple matches any -javaagent path whose file is jrebel.jar, even a Windows path
    // with spaces, whatever File it was built from.
    assertTrue(agent.matches("-javaagent:C:\\x y\\jrebel.jar"));
    assertFalse(agent.matches("-javaagent:/x/other.jar"));
    // The native agent matches a jrebel64 library in any lib folder, but not another vendor's
    // agent library.
    assertTrue(RebelArgs.nativeAgent(new File(".")).matches("-agentpath:/x/lib/jrebel64.dll"));
    assertFalse(RebelArgs.nativeAgent(new File(".")).matches("-agentpath:/x/libyourkit.so"));

    // Paths are made absolute and joined with the platform path separator, in the order given.
    assertEquals("-Xbootclasspath/p:" + new File("a").getAbsolutePath() + File.pathSeparator + new File("b").getAbsolutePath(),
        RebelArgs.bootClasspath(new File("a"), new File("b")).toString());
    // With no files, the triple matches any prepended bootstrap jar under the bootcache folder.
    assertTrue(RebelArgs.bootClasspath().matches("-Xbootclasspath/p:/h/.jrebel/bootcache/jrebel-bootstrap-1.jar"));
    assertFalse(RebelArgs.bootClasspath().matches("-Xbootclasspath/p:/lib/other.jar"));
  }

  @Test
  public void versionsParseAndCompare() {
    Version tomcat = Version.parse("7.0.42");
    assertEquals(7, tomcat.getMajor());
    // versionBefore is strict: major 7 is before 8 but not before 7.
    assertTrue(tomcat.versionBefore(8));
    assertFalse(tomcat.versionBefore(7));
    assertEquals("5.4.1-M1", Version.parse("5.4.1-M1").toString());
    // Missing parts default to zero, so "1.6" prints as "1.6.0".
    assertEquals("1.6.0", Version.parse("1.6").toString());
    // compareTo ignores the qualifier, so 5.4.1 and 5.4.1-SNAPSHOT compare equal.
    assertEquals(0, new Version(5, 4, 1, null).compareTo(Version.parse("5.4.1-SNAPSHOT")));
    assertTrue(new Version(5, 4, 1, null).compareTo(Version.parse("5.4.0")) > 0);
    // Parts compare as numbers, not text: minor 10 is after minor 4.
    assertTrue(new Version(5, 4, 1, null).compareTo(Version.parse("5.10")) < 0);
    assertTrue(new Version(5, 4, 1, null).compareTo(Version.parse("6")) < 0);
  }
}
