/*
 * Integer task states: idle 0, running 1, done 2.
 */
package com.telbenex.launcher.theme.base;

public interface ThemeTaskState {
	int STATE_IDLE = 0;
	int STATE_RUNNING = 1;
	int STATE_DONE = 2;
}
