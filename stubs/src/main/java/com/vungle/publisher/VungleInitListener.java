// Stand-in for Vungle's com.vungle.publisher.VungleInitListener (Vungle SDK 5.x, not served here).
package com.vungle.publisher;

public interface VungleInitListener {
	void onSuccess();

	void onFailure(Throwable throwable);
}
