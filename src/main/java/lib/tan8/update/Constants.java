/*
 * Holds the version-check URL template, whose %s receives a version string.
 */
package lib.tan8.update;

public class Constants {

	public final static String XMLURL_STRING = "http://www.piano-app.example/codeindex.php?d=api&c=tan8_config&m=version_update_check&version=%s&app=tan8Android";

}
