/*
 * Defines the string keys used to name configuration fields, such as "appid", "placements",
 * "refresh-rate" and "timeout", as shared constants so every lookup uses the same spelling.
 */
package com.soltebex.util;

 public class MNGParameter {
    public static final String MNGAppId="appid";
    public static final String MNGName="name";
    public static final String MNGVersion="version";
    public static final String MNGprivate="private";
    /**
     * The placement key is "id". It is a different key from MNGPlacementId, which is
     * "placementId", so the two must not be swapped.
     */
    public static final String MNGPlacementsId="id";
    public static final String MNGPlacements="placements";
    public static final String MNGAdservers="adservers";
    public static final String MNGSmartAdServer="smartAdServer";
    public static final String MNGPriority="priority";
    public static final String MNGPageId="pageId";
    public static final String MNGSiteId="siteId";
    public static final String MNGRefreshRate="refresh-rate";
    public static final String MNGFormatId="formatId";
    public static final String MNGParams="params";
    public static final String MNGFb="fb";
    public static final String MNGPlacementId="placementId";
    public static final String MNGDFP="dfp";
    public static final String MNGUnitId="unitId";
    public static final String MNGMngperf="mngperf";
    public static final String MNGMngperfId="s";
	public static final String MNGNorviNex="norviNex";
	public static final String MNGNorviNexSdkToken="sdkToken";
	public static final String MNGNorviNexSecretKey="secretKey";
    public static final String MNGTimeOut="timeout";
    public static final String MNGCapping = "capping";
    /**
     * Groups five of the server-name keys in the fixed order smartAdServer, fb, dfp, mngperf,
     * norviNex; any loop over this array sees them in that order.
     */
    public static final String[] MNGAllServerName = { MNGSmartAdServer,MNGFb,MNGDFP,MNGMngperf,MNGNorviNex };
 }
