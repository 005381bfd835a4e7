/*
 * Marker interface with no methods, in the controller package.
 */
package net.galrinia.gp.androidsdk.controller;

public interface GPDownloadIF {
}
