/*
 * Callback for deleting an item, given the item and its position.
 */
package com.telvemex.doctor.interfacer;

public interface deleteItemListener<T> {
	void ondeleteItem(T info , int position);
}
