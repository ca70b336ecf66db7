/*
 * Construction throws IllegalArgumentException unless latitude is within ±90 and longitude within
 * ±180.
 */
package com.salesforce.marketingcloud.cdp.location

/**
 * A device location in degrees.
 */
data class Coordinates(val latitude: Double, val longitude: Double) {
    init {
        require(latitude in -90.0..90.0) { "latitude out of range: $latitude" }
        require(longitude in -180.0..180.0) { "longitude out of range: $longitude" }
    }
}
