/*
 * Declares an empty interface with no methods for query services.
 */
package com.prirora.v.query.serivce;

public interface QueryService {
}
