/*
 * Plain int constants, four numbered one to four plus a content type value of five.
 */
package com.obtatix.flashtag.network.personalcenter;

public class Constants {
	public final static int NUMFIRST = 1;
	public final static int NUMSECOND = 2;
	public final static int NUMTHREE = 3;
	public final static int NUMFOURTH = 4;
	public final static int TYPENUM_CONTENT = 5;
}
