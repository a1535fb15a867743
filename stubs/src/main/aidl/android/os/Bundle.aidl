// Declares the framework's Bundle to aidl (the Android SDK's framework.aidl is not installed here).
package android.os;

parcelable Bundle;
