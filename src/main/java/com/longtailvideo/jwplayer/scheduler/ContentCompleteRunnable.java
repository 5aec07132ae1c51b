/*
 * A Runnable that tells the controller's IMA ads loader, when run, that content has finished.
 */
package com.longtailvideo.jwplayer.scheduler;

public final class ContentCompleteRunnable implements Runnable {
  final AdController controller;

  public ContentCompleteRunnable(AdController controller) {
    this.controller = controller;
  }

  @Override
  public final void run() {
    controller.adsLoader.contentComplete();
  }
}
