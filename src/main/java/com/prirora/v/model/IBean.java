/*
 * Marker interface making beans both Cloneable and Serializable; it declares no methods.
 */
package com.prirora.v.model;

import java.io.Serializable;

public interface IBean extends Cloneable, Serializable {
}
