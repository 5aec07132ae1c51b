package com.longtailvideo.jwplayer.core.polling;

/**
 * Runs tick() on its own thread about every 100 ms. start() does nothing while a thread exists.
 */
public abstract class PollingThread implements Runnable {
	private final int intervalMillis = 100;
	private Thread thread;

	public final void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Blocks until run() has finished, so no tick runs after stop() returns.
	 */
	public final synchronized void stop() {
		if (thread != null) {
			thread.interrupt();
			thread = null;

			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		try {
			while(thread != null) {
				tick();
				try {
					Thread.sleep(intervalMillis);
				} catch(InterruptedException e) {
					break;
				}
			}
		} finally {
			synchronized(this) {
				// A loop that ended on its own, as when tick() throws, leaves stop() nothing to wait for.
				thread = null;
				this.notifyAll();
			}
		}
	}

	public abstract void tick();
}
