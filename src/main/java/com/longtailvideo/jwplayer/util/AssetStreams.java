/*
 * Resolves a URI string against the app's asset folder and rewrites asset-folder references into
 * the "asset" scheme. It then opens an InputStream chosen by scheme: the asset manager for
 * "asset", the content resolver for "content", or a plain URL connection for anything else. The
 * caller must close the returned stream.
 */
package com.longtailvideo.jwplayer.util;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public final class AssetStreams {

    public static URI resolveUri(String uri) throws URISyntaxException {
        URI base = new URI("file:///android_asset/");
        URI resolved = base.resolve(uri);
        if (resolved.getScheme().equals("asset") && resolved.getAuthority() != null &&
                !resolved.getAuthority().isEmpty()) {
                 resolved = new URI("asset", "/" +
                    resolved.getSchemeSpecificPart(), resolved.getFragment());
             }
             if (resolved.getScheme().equals("file") &&
                     resolved.getPath().startsWith("/android_asset")) {
                 String assetPath = resolved.getPath().substring(14);
                 resolved = new URI("asset", "", assetPath, resolved.getQuery(),
                     resolved.getFragment());
             }
             return resolved;
    }

    public static InputStream openStream(Context context, String uri) throws URISyntaxException, IOException {
        URI resolvedUri = resolveUri(uri);
        String scheme = resolvedUri.getScheme();

        InputStream stream;
        if ("asset".equals(scheme)) {
        String path = resolvedUri.getPath();
        // AssetManager expects a path relative to the asset root, so the leading slash is removed.
        if (path.startsWith("/")) {
        path = path.substring(1);
    }
        stream = context.getAssets().open(path);
    } else if ("content".equals(scheme)) {
        stream = context.getContentResolver().openInputStream(Uri.parse(resolvedUri.toString()));
    } else {
        stream = resolvedUri.toURL().openStream();
    }
    return stream;
    }
}
