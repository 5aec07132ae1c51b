package com.longtailvideo.jwplayer.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods for handling files.
 *
 */
public final class FileUtils {

  /**
   * Given a {@link File} param, return its contents as a string.
   * @param file file to be read
   * @return String containing file's contents
   */
  public static String readFileToString(File file){
    StringBuilder resultStringBuilder = new StringBuilder();
    BufferedReader br = null;
    try {
      br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
      String line;
      while ((line = br.readLine()) != null) {
        // Every line gets a trailing "\n", so "a\r\nb" comes back as "a\nb\n".
        resultStringBuilder.append(line).append("\n");
      }
    } catch (IOException e) {
      // A read error is only logged; the caller gets whatever was read before it, possibly an
      // empty string.
      e.printStackTrace();
    } finally {
      closeQuietly(br);
    }
    return resultStringBuilder.toString();
  }
  
  /**
   * Returns the lines without terminators; on an I/O error the lines read so far are returned,
   * possibly none.
   */
  public static List<String> readLines(File file) {
    List<String> lines = new ArrayList<>();
    BufferedReader br = null;
    try {
      br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
      String line;
      while ((line = br.readLine()) != null) {
        lines.add(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(br);
    }
    return lines;
  }
  
  /**
   * Copy a file from one location to another.
   * @param sourceFile Path to source file
   * @param destFile Path to destination file
   * @return {@code true} if successful, {@code false} otherwise
   */
  public static boolean copyFile(String sourceFile, String destFile) {
    BufferedInputStream input = null;
    BufferedOutputStream output = null;
    try {
      // Input opens first, so a missing source never creates or truncates destFile; whichever
      // stream did open is closed in the catch.
      input = new BufferedInputStream(new FileInputStream(new File(sourceFile)));
      output = new BufferedOutputStream(new FileOutputStream(new File(destFile)));
    }
    catch (IOException e) {
      e.printStackTrace();
      closeQuietly(input, output);
      return false;
    }
    try {
      byte data[] = new byte[1024];
      int count;
      while ((count = input.read(data)) > 0) {
        output.write(data, 0, count);
      }
      // The last buffered bytes are written here, where a failure still returns false.
      output.flush();
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      // The finally below still closes both streams; destFile may be left partly written.
      return false;
    }
    finally {
      closeQuietly(input, output);
    }
    return true;
  }
  
  /**
   * Replace or rename a file in the file system.
   *
   * @param sourceFile File which will form the basis of the newly-framed up file
   * @param destFile File to replace or rename with the new one
   * @return {@code true} if successful, {@code false} otherwise
   */
  public static boolean replaceFile(String sourceFile, String destFile) {
    
    File existingFile = new File(destFile);
    File existingFileRename = null;
    if (existingFile.exists()) {
      // The existing file is moved aside first so it can be put back if the source cannot take its
      // place.
      existingFileRename = new File(destFile + ".tmp");
      if (!existingFile.renameTo(existingFileRename)) {
        return false;
      }
    }
    // renameTo does not copy, so a source on a different filesystem can fail here.
    if (!new File(sourceFile).renameTo(existingFile)) {
      if (existingFileRename != null) {
        // Puts the original back under destFile; false is returned either way.
        existingFileRename.renameTo(existingFile);
      }
      return false;
    } else {
      if (existingFileRename != null) {
        // The backup is removed only once the source is in place under destFile.
        deleteRecursive(existingFileRename);
      }
      return true;
    }
  }
  
  /**
   * Copy a {@code res.raw} resource to the file system.
   * @param context Application context
   * @param resId resource ID for the {@code res.raw} file
   * @param destFile Path to destination file
   * @return {@code true} if successful, {@code false} otherwise
   */
  public static boolean copyRawResource(Context context, int resId, String destFile) {
    BufferedInputStream input = null;
    BufferedOutputStream output = null;
    try {
      // An unknown resId raises Resources.NotFoundException, which is not an IOException and
      // propagates to the caller.
      input = new BufferedInputStream(context.getResources().openRawResource(resId));
      output = new BufferedOutputStream(new FileOutputStream(new File(destFile)));
    }
    catch (IOException e) {
      e.printStackTrace();
      closeQuietly(input, output);
      return false;
    }
    try {
      byte data[] = new byte[1024];
      int count;
      while ((count = input.read(data)) > 0) {
        output.write(data, 0, count);
      }
      // The last buffered bytes are written here, where a failure still returns false.
      output.flush();
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      return false;
    }
    finally {
      closeQuietly(input, output);
    }
    return true;
  }
  
  /**
   * Delete a file from the file system, including any descendents if it is a folder.
   * @param fileOrDirectory file or folder to delete
   * @return {@code true} if successful, {@code false} otherwise
   */
  public static boolean deleteRecursive(File fileOrDirectory) {
    boolean result = true;
    if (fileOrDirectory.isDirectory()) {
      for (File child : fileOrDirectory.listFiles()) {
        // Children go first because delete removes only empty directories; after one failure &&
        // skips the remaining children and the directory itself.
        result = result && deleteRecursive(child);
      }
    }
    return result && fileOrDirectory.delete();
  }

  /**
   * Methodically close the given {@code Closeables}.  {@code null} Closeables
   * will be ignored.  Each non-{@code null} Closeable will be wrapped in
   * a try/catch block.
   * @param closeables Closeables to close
   */
  public static void closeQuietly(Closeable... closeables) {
    // Closes in argument order, so pass an output before its input; a failed close is logged and
    // the rest are still closed.
    for (int i=0; i<closeables.length; i++) {
      if (closeables[i] != null) {
        try {
          closeables[i].close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Determine if a URL string points to a local file (as opposed to an online file).
   * @param url URL to check
   * @return {@code true} if it is a local file, {@code false} otherwise
   */
  public static boolean isLocalPath(String url){
    return !url.startsWith("http://")
        && !url.startsWith("https://");
  }
}
