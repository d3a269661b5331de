// Stand-in for the jingchen pull-to-refresh library (outside, not served by a registry): a content that may be pulled.
package com.jingchen.pulltorefresh.pullableview;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
