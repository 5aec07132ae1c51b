package com.cybelio.yo_video;

/**
 * Holds the app's custom permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.diretube.app.permission.C2D_MESSAGE";
    }
}
