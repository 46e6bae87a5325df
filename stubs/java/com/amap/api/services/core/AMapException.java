// Stand-in for AMap's search SDK exception com.amap.api.services.core.AMapException (the search SDK
// is replaced by the local geocoder in stubs/java; the app catches this from getFromLocation).
package com.amap.api.services.core;

public class AMapException extends Exception {
}
