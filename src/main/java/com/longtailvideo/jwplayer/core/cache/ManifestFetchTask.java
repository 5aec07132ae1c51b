/*
 * Decides in the background whether the cached core can still be used, and otherwise rebuilds it
 * from a freshly downloaded manifest. The cached manifest lists the current entries, and a new
 * manifest splits its entries into files copied from the current core and files downloaded. All of
 * them are staged in a temporary directory, which then replaces the core. onPostExecute hands the
 * resulting base names and any error to the UpdateListener, with bits 2 and 4 ORed into the flags
 * from the copy step. On any failure the cached list comes back with the error, so the listener
 * can still load the old core.
 */
package com.longtailvideo.jwplayer.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.util.FileDownloadTask;
import com.longtailvideo.jwplayer.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ManifestFetchTask extends AsyncTask<Void, Void, ManifestFetchTask.UpdateResult> {
    private Context context;
    private SharedPreferences prefs;
    private String manifestUrl;
    private String basePath;
    private UpdateListener listener;
    private String version;
    /**
     * How long, in milliseconds, a successful fetch stays fresh before the next run goes to the
     * network: 86400000 = 24 × 60 × 60 × 1000, one day.
     */
    private long cacheDuration;
    private byte flags;

    public ManifestFetchTask(Context context, String manifestUrl, String basePath, SharedPreferences prefs, String version, UpdateListener listener, byte flags) {
        this.context = context;
        this.prefs = prefs;
        this.manifestUrl = manifestUrl;
        this.basePath = basePath;
        this.version = version;
        this.cacheDuration = 86400000L;
        this.listener = listener;
        this.flags = flags;
    }

    @Override
    protected final ManifestFetchTask.UpdateResult doInBackground(Void... params) {
        // -1 means no fetch has succeeded yet, since the time is stored only after a new core has
        // replaced the old one.
        long latestCheck = this.prefs.getLong("lastManifestFetch", -1L);
        String cachedVersion = this.prefs.getString("version", null);
        long now = System.currentTimeMillis();
        // The manifest's own file name is the URL's last segment, and the cached copy is looked up
        // under basePath by that name.
        String manifestName = baseName(this.manifestUrl);

        // Read before the freshness check because it is both the reuse result and the fallback
        // returned on every failure below.
        List cachedFileList = filterManifestEntries(FileUtils.readLines(new File(this.basePath + "/" + manifestName)));
        // The cached core is reused while it is younger than the cache duration and matches the SDK version
        if(latestCheck != -1L && now - latestCheck <= this.cacheDuration && cachedVersion != null && this.version.equals(cachedVersion)) {
            // Example: a fetch 3 hours ago for the same version gives now - latestCheck =
            // 10800000, which is at most 86400000, so no network request is made.
            return new ManifestFetchTask.UpdateResult(toFileNames(cachedFileList), null);
        } else {
            // Bit 2: the manifest was fetched
            this.flags = (byte)(this.flags | 2);
            // The timestamped staging directory is a sibling of basePath, so if one is left
            // behind, ResourceCopyTask's cleanup of jw_tmp_ directories removes it on a later run.
            String parentDir = (new File(this.basePath)).getParentFile().getAbsolutePath();
            String tempDirName = parentDir + "/" + "jw_tmp_" + System.currentTimeMillis();
            File tmpDirFile = new File(tempDirName);
            File skinsDirFile = new File(tempDirName + "/skins");
            // The skins subdirectory must exist before .css files are copied or downloaded into
            // it. If either mkdirs fails, nothing is fetched and the cached list is returned with
            // a file-system error.
            if(tmpDirFile.mkdirs() && skinsDirFile.mkdirs()) {
                String downloadLocation = tempDirName + "/" + manifestName;
                String error = (new FileDownloadTask(this.manifestUrl, downloadLocation, this.context)).download();
                if(error == null) {
                    File manifestFile = new File(downloadLocation);
                    List manifestList = filterManifestEntries(FileUtils.readLines(manifestFile));
                    List toCache = new ArrayList();
                    List toDownload = new ArrayList();
                    Iterator i = manifestList.iterator();

                    while(i.hasNext()) {
                        String entry = (String)i.next();
                        // Entries are compared as whole manifest lines, so a file whose line
                        // changed, such as one with a new path, is downloaded again even if its
                        // base name is already cached.
                        if(cachedFileList.contains(entry)) {
                            toCache.add(entry);
                        } else {
                            toDownload.add(entry);
                        }
                    }

                    i = toCache.iterator();

                    String file;
                    // Files already present are copied from the current core into the new one
                    while(i.hasNext()) {
                        String cachedEntry = (String)i.next();
                        file = baseName(cachedEntry);
                        // .css files live under skins/ in both the old and the new directory; for
                        // example, an entry ending in five.css is copied from
                        // basePath/skins/five.css.
                        String sourcePath = this.basePath + "/" + (file.endsWith(".css")?"skins/" + file:file);
                        String targetPath = tempDirName + "/" + (file.endsWith(".css")?"skins/" + file:file);
                        FileUtils.copyFile(sourcePath, targetPath);
                    }

                    List result;
                    if(toDownload.size() > 0) {
                        // Bit 4: new files were downloaded
                        this.flags = (byte)(this.flags | 4);
                        Iterator downloadIterator = toDownload.iterator();

                        // Downloads run one at a time. The first failure deletes the staging
                        // directory and returns the cached list, leaving the current core
                        // untouched.
                        while(true) {
                            if(!downloadIterator.hasNext()) {
                                // The result lists every manifest entry, copied or downloaded, as
                                // base names.
                                result = toFileNames(manifestList);
                                break;
                            }

                            String downloadUrl = (String)downloadIterator.next();
                            file = baseName(downloadUrl);
                            String downloadPath = tempDirName + "/" + (file.endsWith(".css")?"skins/" + file:file);
                            String downloadError = (new FileDownloadTask(downloadUrl, downloadPath, this.context)).download();
                            if(downloadError != null) {
                                FileUtils.deleteRecursive(tmpDirFile);
                                result = toFileNames(cachedFileList);
                                return new ManifestFetchTask.UpdateResult(result, downloadError);
                            }
                        }
                    } else {
                        result = toFileNames(manifestList);
                    }

                    // The new core takes the place of the old one only here, after every file has
                    // been staged.
                    boolean moved = FileUtils.replaceFile(tempDirName, this.basePath);
                    if(!moved) {
                        FileUtils.deleteRecursive(tmpDirFile);
                        return new ManifestFetchTask.UpdateResult(toFileNames(cachedFileList), this.context.getString(R.string.core_update_fs_error));
                    } else {
                        android.content.SharedPreferences.Editor editor = this.prefs.edit();
                        // now was read before the downloads, so the one-day window counts from the
                        // start of this run. The stored version is the one ResourceCopyTask
                        // compares on later runs.
                        editor.putLong("lastManifestFetch", now);
                        editor.putString("version", this.version);
                        editor.apply();
                        return new ManifestFetchTask.UpdateResult(result, null);
                    }
                } else {
                    FileUtils.deleteRecursive(tmpDirFile);
                    return new ManifestFetchTask.UpdateResult(toFileNames(cachedFileList), error);
                }
            } else {
                return new ManifestFetchTask.UpdateResult(toFileNames(cachedFileList), this.context.getString(R.string.core_update_fs_error));
            }
        }
    }

    @Override
    protected final void onPostExecute(ManifestFetchTask.UpdateResult result) {
        // Nothing is reported after cancellation. Otherwise onError runs before onUpdated, and
        // since every result built above carries a file list, onUpdated follows even after an
        // error.
        if(!this.isCancelled()) {
            if(result.error != null) {
                this.listener.onError(result.error);
            }

            if(result.files != null) {
                this.listener.onUpdated(result.files, this.flags);
            }

        }
    }

    /**
     * Keeps order and duplicates, and turns each entry into its last path segment.
     */
    private static List<String> toFileNames(List<String> resourceNames) {
        ArrayList baseNames = new ArrayList();
        Iterator iterator = resourceNames.iterator();

        while(iterator.hasNext()) {
            String res = (String)iterator.next();
            baseNames.add(baseName(res));
        }

        return baseNames;
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none, because
     * lastIndexOf then gives -1; for example, core/v2/vast.js gives vast.js.
     */
    private static String baseName(String filePath) {
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    // Drops empty lines and comment lines of the manifest
    private static List<String> filterManifestEntries(List<String> manifestList) {
        ArrayList filtered = new ArrayList();
        Iterator iterator = manifestList.iterator();

        while(iterator.hasNext()) {
            String entry = (String)iterator.next();
            // Only zero-length lines count as empty, so a line of spaces, or a comment indented by
            // a space, is kept as an entry.
            if(!entry.isEmpty() && !entry.startsWith("#")) {
                filtered.add(entry);
            }
        }

        return filtered;
    }

    public interface UpdateListener {
        void onUpdated(List<String> files, byte flags);

        void onError(String error);
    }

    /**
     * files is never null in the results built by this task; error is null on success and holds a
     * message otherwise.
     */
    protected final class UpdateResult {
        List<String> files;
        String error;

        public UpdateResult(List<String> files, String error) {
            this.files = files;
            this.error = error;
        }
    }
}
