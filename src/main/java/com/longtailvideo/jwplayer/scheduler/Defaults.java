/*
 * An empty final class that declares no members.
 */
package com.longtailvideo.jwplayer.scheduler;

public final class Defaults {
}
