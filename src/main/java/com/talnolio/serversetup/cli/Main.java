/*
 * Command-line entry point that parses the arguments with Apache Commons CLI against the option
 * set built in getOptions, then either prints help or runs a Processor configured from the
 * options. main sets the exit status: 1 when no arguments are given, 666 for parse or validation
 * errors (including those thrown by process), and 667 for ProcessorException. process copies each
 * flag into the Processor builder and checks option combinations. It calls create().process() only
 * after all of those checks pass.
 */
package com.talnolio.serversetup.cli;

import com.talnolio.serversetup.cli.exceptions.ProcessorException;
import com.talnolio.serversetup.cli.terminal.AutoAcknowledger;
import com.talnolio.serversetup.cli.terminal.TerminalUserAcknowledger;
import com.talnolio.serversetup.investigator.dsl.impl.EnvironmentUtil;

import java.io.File;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Main {

  /**
   * process resolves this against the working directory, so the jar is looked for one level above
   * where the tool is started.
   */
  private static final String DEFAULT_JREBEL_PATH = "../jrebel.jar" ;
  public static final String OPTION_HELP="h";
  public static final String OPTION_ROOT="r";
  public static final String OPTION_AUTOACK="y";
  public static final String OPTION_DRYRUN="dr";
  public static final String OPTION_NOBACKUP="nb";
  public static final String OPTION_DOMAINLIST = "d";
  public static final String OPTION_JREBELPATH = "jr";
  public static final String OPTION_VERBOSE = "v";
  public static final String OPTION_ALLDOMAINS = "all";
  public static final String OPTION_ROLLBACK = "rb";
  public static final String OPTION_REMOTING = "rt";
  public static final String OPTION_JAVAHOME = "jh";
  /**
   * Java-style -Dname=value option; getOptions sets it up as key/value pairs and process reads
   * them back with getOptionProperties.
   */
  public static final String OPTION_JVMPARAM="D";

  public static void main(String... args)  {
    // With no arguments the usage is printed and the tool stops with status 1 instead of reporting
    // a missing root.
    if (args.length == 0) {
      printHelp();
      System.exit(1);
    }
    CommandLineParser cliParser = new GnuParser();
    try {
      CommandLine commandLine = cliParser.parse(getOptions(), args);
      // -h overrides every other option: process is not run, so no root folder is needed.
      if ( commandLine.hasOption( OPTION_HELP ) ) {
        printHelp();
      } else {
        process( commandLine );
      }
    } catch (ParseException ex ) {
      System.err.println( "Command line parsing failed. ERROR: " + ex.getMessage() );
      System.exit( 666 );
    } catch (ProcessorException ex) {
      System.err.println( "ERROR: " + ex.getMessage() );
      System.exit( 667 );
    }
  }

  /**
   * Builds and runs the Processor. Throws ParseException, which main turns into exit 666, when -r
   * is missing, when a -jr path contains whitespace on Linux or Mac, or when both -d and -all are
   * given.
   */
  private static void process( CommandLine cli ) throws ParseException {
    Processor.ProcessorBuilder builder = Processor.build();

    if ( !cli.hasOption(OPTION_ROOT) ){
      throw new ParseException( "You have to define the root folder for the server or its domain (the last one works not for all servers).");
    }
    builder.setRoot( new File( cli.getOptionValue( OPTION_ROOT ) ) );

    if ( cli.hasOption(OPTION_NOBACKUP) ) builder.disableBackup();
    if ( cli.hasOption(OPTION_JREBELPATH) ) {
      builder.setJRebelPath( new File(cli.getOptionValue(OPTION_JREBELPATH)) );
    } else
    {
      // Without -jr the path becomes ./../jrebel.jar, relative to the parent of the current
      // directory.
      builder.setJRebelPath( new File("./", DEFAULT_JREBEL_PATH) );
    }
    if ( cli.hasOption(OPTION_REMOTING) ) builder.remote();
    if ( cli.hasOption(OPTION_DOMAINLIST) ) builder.setDomains(cli.getOptionValues(OPTION_DOMAINLIST));
    if ( cli.hasOption(OPTION_VERBOSE) ) builder.verbose();
    if ( cli.hasOption(OPTION_ALLDOMAINS) ) builder.allDomains();
    if ( cli.hasOption(OPTION_DRYRUN) ) builder.dryRun();
    if ( cli.hasOption(OPTION_JAVAHOME) ) builder.setJavaHome(cli.getOptionValue(OPTION_JAVAHOME));

    if ( cli.hasOption(OPTION_ROLLBACK) ) builder.rollback();

    // -y answers every confirmation automatically; otherwise questions are written to stdout and
    // answers are read from stdin.
    if (cli.hasOption(OPTION_AUTOACK)){
      builder.setAcknowledger(new AutoAcknowledger());
    } else{
      builder.setAcknowledger(new TerminalUserAcknowledger( System.out, new InputStreamReader(System.in)));
    }

    // Only a path given with -jr is checked, because the default path has no whitespace. Example:
    // -jr "/opt/my tools/jrebel.jar" on Linux fails here, before the Processor is created.
    if ( cli.hasOption(OPTION_JREBELPATH) && ( EnvironmentUtil.isLinux() || EnvironmentUtil.isMac())){
      for(char c : cli.getOptionValue(OPTION_JREBELPATH).toCharArray()){
        if (Character.isWhitespace(c)){
          throw new ParseException("You're running on OS which doesn't work well with whitespace chars in paths. Please make sure that the path to jrebel.jar does not contain whitespace character.");
        }
      }
    }

    // Both settings have already been passed to the builder, but throwing here stops create() and
    // process() from running.
    if ( cli.hasOption(OPTION_DOMAINLIST) && cli.hasOption(OPTION_ALLDOMAINS) ){
        throw new ParseException("You have defined both -all and -d options.");
    }

    // Each -Dkey=value becomes one property. For example, -Dfoo=bar -Dx=1 gives foo=bar and x=1,
    // and each pair is passed to addJVMProperty.
    Properties jvmProperties = cli.getOptionProperties( OPTION_JVMPARAM );
    for ( String s : jvmProperties.stringPropertyNames() ) {
      String value = jvmProperties.getProperty( s );
      builder.addJVMProperty( s, value );
    }
    
    builder.setOut(System.out);
    builder.setErr(System.err);

    // Reached only after every check above has passed.
    builder.create().process();
  }

  private static void printHelp(){
    printHeader();
    HelpFormatter formatter = new HelpFormatter();
    formatter.printHelp( "Options:", getOptions() );
  }

  private static void printHeader() {
    if (System.out != null) {
      System.out.println("The Utility to tune server containers to work with JRebel.\n" +
          "Copyright (C) 2013 Acme Software Ltd (http://www.vendor.example)"
      );
      System.out.println("All questions and bugs please send to support@vendor.example");
      System.out.println();
    }
  }

  private static Options getOptions() {
    Options result = new Options();

    Option jrebelPath = new Option(OPTION_JREBELPATH, null, true, "Path to the jrebel.jar (by default the path is " + DEFAULT_JREBEL_PATH + ")");
    Option help = new Option(OPTION_HELP, "?", false, "This list of options");
    Option domains = new Option(OPTION_DOMAINLIST, "domains", true, "List of domains to be processed to be used with JRebel, use ',' as the name separator");
    Option remoting = new Option(OPTION_REMOTING, "remoting", false, "Prepare container for remote work");
    Option root = new Option(OPTION_ROOT, "root", true, "The Server or Domain root folder");
    Option noBackup = new Option(OPTION_NOBACKUP, "nobackup", false, "Disable backup of changed files");
    Option dryRun = new Option(OPTION_DRYRUN, "dryrun", false, "Write list of possible changed files for the container without any real writing operation");
    Option verbose = new Option(OPTION_VERBOSE, "verbose", false, "Verbose");
    Option allDomains = new Option(OPTION_ALLDOMAINS, "alldomains", false, "Process all domains of a server");
    Option rollback = new Option(OPTION_ROLLBACK, "rollback", false, "Rollback changes in server configuration");
    Option autoAck = new Option(OPTION_AUTOACK, "yes", false, "Positive acknowledgement for all questions");
    Option javaHome = new Option(OPTION_JAVAHOME, "javahome", true, "The java home to be used to start external java based processes");
    // OptionBuilder keeps these settings in static state until create is called, so the calls must
    // stay together and come right before create(OPTION_JVMPARAM). hasArgs(2) with the default '='
    // separator splits each -D value into a name and a value.
    OptionBuilder.withArgName("property=value");
    OptionBuilder.hasArgs(2);
    OptionBuilder.withValueSeparator();
    OptionBuilder.withDescription("Set value to the given JVM property");
    Option setPropertyValue = OptionBuilder.create(OPTION_JVMPARAM);


    result.addOption(jrebelPath);
    result.addOption(help);
    result.addOption(domains);
    result.addOption(root);
    result.addOption(noBackup);
    result.addOption(dryRun);
    result.addOption(verbose);
    result.addOption(allDomains);
    result.addOption(rollback);
    result.addOption(autoAck);
    result.addOption(remoting);
    result.addOption(javaHome);
    result.addOption(setPropertyValue);

    // Lets -d take several names: -d a,b,c makes getOptionValues return [a, b, c].
    result.getOption(OPTION_DOMAINLIST).setArgs(Option.UNLIMITED_VALUES);
    result.getOption(OPTION_DOMAINLIST).setValueSeparator(',');
    
    // Options lists required options only as they are added, so the parser does not ask for -r:
    // -h alone prints the help, and process() rejects a missing -r (exit 666).
    result.getOption(OPTION_ROOT).setRequired(true);
    
    return result;
  }

}
