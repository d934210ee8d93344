/*
 * Declares Marker, a stateless singleton object with no members.
 */
package app.marker

object Marker
