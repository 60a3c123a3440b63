package com.talnolio.serversetup.updater.modifiers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A file that setup creates or changes, and its new text.
 */
public class ChangedFile {

  private final File file;

  private final String text;

  private final boolean executable;

  private ChangedFile(File file, String text, boolean executable) {
    this.file = file;
    this.text = text;
    this.executable = executable;
  }

  public static ChangedFile newOrModification(File file, String text, boolean executable) {
    return new ChangedFile(file, text, executable);
  }

  /**
   * Where a file is saved before it is changed: beside itself.
   */
  public static File backupOf(File file) {
    // Example: run.sh is saved as run.sh.backup in the same folder.
    return new File(file.getPath() + ".backup");
  }

  public File getFile() {
    return file;
  }

  /**
   * Writes the text, after saving the file that is there when backup is asked for.
   */
  public void write(boolean backup) throws IOException {
    // A new file gets no backup, which is how rollback later tells a created file from a changed
    // one. An older backup is overwritten.
    if (backup && file.exists()) {
      Files.copy(file.toPath(), backupOf(file).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    // Missing parent folders are created first.
    file.getParentFile().mkdirs();
    // Always UTF-8, whatever the platform default is.
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    if (executable) {
      // Executable for everyone, not only the owner, since ownerOnly is false.
      file.setExecutable(true, false);
    }
  }
}
