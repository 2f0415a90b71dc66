/* Stand-in for Cling's evented LastChange value (the Cling library is not served); only its type is used. */
package org.fourthline.cling.support.lastchange;

public abstract class EventedValue<V> {
}
