/*
 * Makes sure a bundled copy of the core is on disk before any update check. In the background it
 * first clears leftover jw_tmp_ staging directories. It then either keeps the current jw_core,
 * when its stored version matches and refreshing is not forced, or copies the bundled raw
 * resources into a fresh staging directory that replaces jw_core. onPostExecute reports success
 * with the flags, which have bit 1 set only when a copy took place, or passes an error message to
 * the CopyListener.
 */
package com.longtailvideo.jwplayer.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public final class ResourceCopyTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private String coreDir;
    private SharedPreferences prefs;
    private String version;
    private CopyListener listener;
    /**
     * Starts at 0, becomes 1 after a copy, and is passed on to the manifest step.
     */
    byte flags = 0;

    @Override
    protected final String doInBackground(Void... params) {
        File coreDirFile = new File(this.coreDir);
        File coreFile;
        if(coreDirFile.exists()) {
            File[] fileList = coreDirFile.listFiles();
            int fileCount = fileList.length;

            // Remove temporary directories left over from earlier runs
            for(int index = 0; index < fileCount; ++index) {
                coreFile = fileList[index];
                // Only directories with the jw_tmp_ prefix are deleted, so the live jw_core
                // directory is kept.
                if(coreFile.isDirectory() && coreFile.getName().startsWith("jw_tmp_")) {
                    FileUtils.deleteRecursive(coreFile);
                }
            }
        }

        String corePath = this.coreDir + "/" + "jw_core";
        // The version is the one stored after the last successful manifest update; while none is
        // stored, every run copies again.
        String cachedVersion = this.prefs.getString("version", null);
        coreFile = new File(corePath);
        if(!com.longtailvideo.jwplayer.CoreSettings.alwaysRefreshCore && coreFile.exists() && cachedVersion != null && this.version.equals(cachedVersion)) {
            return null;
        } else {
            // Bit 1: the bundled resources were copied
            this.flags = (byte)(this.flags | 1);
            String tmpDir = this.coreDir + "/" + "jw_tmp_" + System.currentTimeMillis();
            File tmpDirFile = new File(tmpDir);
            File skinsFile = new File(tmpDir + "/skins");
            if(tmpDirFile.mkdirs() && skinsFile.mkdirs()) {
                // Maps 18 raw resource ids to paths inside the staging directory. Skin files carry
                // skins/ so they land in the subdirectory made above, and the manifest is written
                // under the name manifest, which is what the update step reads.
                HashMap coreFileList = new HashMap();
                coreFileList.put(R.raw.manifest, "manifest");
                coreFileList.put(R.raw.jwplayer_container, "jwplayer_container.html");
                coreFileList.put(R.raw.mobile_workarounds, "mobile_workarounds.js");
                coreFileList.put(R.raw.jwplayer, "jwplayer.js");
                coreFileList.put(R.raw.html5_provider_mobile, "html5_provider_mobile.js");
                coreFileList.put(R.raw.jw_pings, "jw_pings.js");
                coreFileList.put(R.raw.polyfills_promise, "polyfills.promise.js");
                coreFileList.put(R.raw.vast, "vast.js");
                coreFileList.put(R.raw.jw_icons, "jw-icons.ttf");
                coreFileList.put(R.raw.beelden, "skins/beelden.css");
                coreFileList.put(R.raw.bekle, "skins/bekle.css");
                coreFileList.put(R.raw.five, "skins/five.css");
                coreFileList.put(R.raw.glow, "skins/glow.css");
                coreFileList.put(R.raw.roundster, "skins/roundster.css");
                coreFileList.put(R.raw.seven, "skins/seven.css");
                coreFileList.put(R.raw.six, "skins/six.css");
                coreFileList.put(R.raw.stormtrooper, "skins/stormtrooper.css");
                coreFileList.put(R.raw.vapor, "skins/vapor.css");
                Iterator iterator = coreFileList.keySet().iterator();

                Integer resourceId;
                String filename;
                // Loops while each copy succeeds. HashMap order is unspecified, which does not
                // matter because every file must be copied before the swap.
                do {
                    if(!iterator.hasNext()) {
                        // The staging directory replaces jw_core only once every copy has
                        // succeeded; if the swap fails, the staging directory is deleted and an
                        // error is returned.
                        boolean success = FileUtils.replaceFile(tmpDir, corePath);
                        if(!success) {
                            FileUtils.deleteRecursive(tmpDirFile);
                            return this.context.getString(R.string.first_run_file_copy_error);
                        }

                        return null;
                    }

                    resourceId = (Integer)iterator.next();
                    filename = (String)coreFileList.get(resourceId);
                } while(FileUtils.copyRawResource(this.context, resourceId, tmpDir + "/" + filename));

                // Reached only when a copy failed, which ended the do-while.
                FileUtils.deleteRecursive(tmpDirFile);
                return this.context.getString(R.string.first_run_file_copy_error);
            } else {
                return this.context.getString(R.string.first_run_file_copy_error);
            }
        }
    }

    @Override
    protected final void onPostExecute(String error) {
        if(!this.isCancelled()) {
            // A null result means success: either a skipped copy (flags 0) or a finished one
            // (flags 1).
            if(error == null) {
                this.listener.onCopied(this.flags);
            } else {
                this.listener.onCopyFailed(error);
            }
        }
    }

    public ResourceCopyTask(Context context, String coreDir, SharedPreferences prefs, String version, CopyListener listener) {
        this.context = context;
        this.coreDir = coreDir;
        this.prefs = prefs;
        this.version = version;
        this.listener = listener;
    }

    public interface CopyListener {
        void onCopied(byte flags);

        void onCopyFailed(String error);
    }
}
