/*
 * A checked exception that carries only a message string.
 */
package com.autonavi.tbt;

public class TaskPoolException extends Exception {

	public TaskPoolException(String message) {
		super(message);
	}
}
