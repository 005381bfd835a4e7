package net.galrinia.googleplay.xapk;

/**
 * The app's view side of XapkFront; XapkFront keeps it but calls nothing on it.
 */
public interface XapkViewListenerIF {
}
