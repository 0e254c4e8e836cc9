/*
 * Update-check response: RespondHead fields plus the server's version and download URL.
 */
package VUpdate;

public class RespUpdateApp extends RespondHead{
	public String Version;
	public String DownloadUrl;
}
