/*
 * Extends Collection with add and offer for insertion, and remove, poll, element and peek for the
 * head.
 */
package com.fenrarex.doctor.afinal.core;

import java.util.Collection;

public interface Queue<E> extends Collection<E>{
	public boolean add(E object);
	public boolean offer(E object);
    public E remove();
    public E poll();
    public E element();
    public E peek();
}
