// Stand-in for AMap's reverse-geocoding answer; this app asks for none.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
