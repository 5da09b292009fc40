/*
 * Declares an empty utility class with no fields or methods.
 */
package lib.tan8.dns;

public class HttpDNSUtil {
}
