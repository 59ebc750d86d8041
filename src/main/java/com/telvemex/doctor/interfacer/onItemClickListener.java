/*
 * Callback invoked with the item that was clicked.
 */
package com.telvemex.doctor.interfacer;

public interface onItemClickListener<T> {
	void click(T info);
}
