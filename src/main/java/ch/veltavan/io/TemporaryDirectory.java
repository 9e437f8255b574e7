package ch.veltavan.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Builder of a new temporary directory: create().prefix("x-").cleanAndDeleteOnExit().toPath().
 */
public final class TemporaryDirectory
{
  private String prefix = "";
  private boolean deleteOnExit;

  private TemporaryDirectory()
  {
  }

  public static TemporaryDirectory create()
  {
    return new TemporaryDirectory();
  }

  public TemporaryDirectory prefix(String directoryPrefix)
  {
    this.prefix = directoryPrefix;
    return this;
  }

  /**
   * The directory is removed with all its content when the JVM exits.
   */
  public TemporaryDirectory cleanAndDeleteOnExit()
  {
    this.deleteOnExit = true;
    return this;
  }

  /**
   * Creates a new directory on each call.
   */
  public Path toPath() throws IOException
  {
    Path dir = Files.createTempDirectory(prefix);
    if (deleteOnExit)
    {
      Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
    }
    return dir;
  }

  private static void delete(Path dir)
  {
    try (Stream<Path> paths = Files.walk(dir))
    {
      paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    }
    catch (IOException ex)
    {
      // nothing left to clean
    }
  }
}
