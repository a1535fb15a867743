// Stand-in for Vungle's com.vungle.publisher.Orientation (Vungle SDK 5.x, not served here).
package com.vungle.publisher;

public enum Orientation { matchVideo, autoRotate }
