/*
 * Loads the jrebel.jar named by the first argument through the standalone client and prints, in
 * order, its version details, its plug-ins, the JVM arguments it needs on the running VM, its
 * licensing type and status, and the result of activating a sample key.
 */
import java.io.File;
import java.util.ArrayList;

import org.zeroturnaround.common.args.ArgChanges;
import org.zeroturnaround.common.args.ArgFormatter;
import org.zeroturnaround.common.args.store.StringListArgStore;
import org.zeroturnaround.common.jvm.CurrentJVM;
import org.zeroturnaround.jrebel.client.JRebel;
import org.zeroturnaround.jrebel.client.cli.SilentOutJRebelClientAdapter;
import org.zeroturnaround.jrebel.client.cli.StandaloneJRebel;
import org.zeroturnaround.jrebel.client.config.JRebelConfiguration;
import org.zeroturnaround.jrebel.client.licensing.JRebelLicensing;
import org.zeroturnaround.jrebel.client.spi.ProgressMonitor;

/**
 * Opens a jrebel.jar, prints what it is, the JVM arguments that install it on this VM, its
 * licensing status and the answer to an activation.
 * Run: java -cp target/classes examples/JRebelExample.java target/jrebel/jrebel.jar
 */
public class JRebelExample {

  public static void main(String[] args) throws Exception {
    SilentOutJRebelClientAdapter.init();
    // args[0] must name the jar; run with no argument, this line throws
    // ArrayIndexOutOfBoundsException.
    JRebel jrebel = new StandaloneJRebel(new File(args[0]));
    System.out.println("Version:        " + jrebel.getFullVersionString());
    System.out.println("Implementation: " + jrebel.getImplementationVersion() + (jrebel.isGriffin() ? ", Griffin" : ", not Griffin"));
    System.out.println("Plugins:        " + jrebel.getPluginInfos());

    ArgChanges changes = jrebel.getInstallationArguments(new CurrentJVM(), ProgressMonitor.NONE);
    // The store is given an empty list, so the preview is computed against no existing arguments.
    System.out.println("JVM arguments:  " + new StringListArgStore(new ArrayList<String>(), ArgFormatter.ID).preview(changes));

    JRebelLicensing licensing = jrebel.getLicensing(JRebelConfiguration.getDefault());
    System.out.println("Licensing:      " + licensing.getClass().getSimpleName());
    System.out.println("Status:         " + licensing.getLicensingStatus().toEither());
    System.out.println("Activation:     " + licensing.activateLicenseToken("EXAMPLE-KEY"));
  }
}
