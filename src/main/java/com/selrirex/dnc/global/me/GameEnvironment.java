/*
 * Process-wide mutable settings held in static fields: the dispatch endpoint, GAMEURL (replaced by
 * the dispatch reply), the client id loaded or generated at start-up, the channel, the version and
 * the data file paths.
 */
package com.selrirex.dnc.global.me;

public class GameEnvironment {
	
	public static String WebNetUrl = "http://dispatch.example/dispatcher.jsp";

	public static String GameUrl = "";
	public static String TokenUrl = "";
	public static String GAMEURL = "https://test.game.example/partner/ddg/game.do";

	public static String UserAccountInfoClientId = "";

	public static String pushDeviceToken = "";

	public static String channel = "SSHH_001_A";

	public static final String GAMELOG = "/gamelog/";
	public static String GAMEVERSION = "0";

    public static final String DEVICEINFODAT = "/tchgamedevice/device.dat";
    public static final String BASEINFODATFILE = "/tchgamedevice/info.dat";
}
