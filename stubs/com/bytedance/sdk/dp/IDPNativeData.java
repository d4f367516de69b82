package com.bytedance.sdk.dp;

/** Stand-in for the content SDK's native data interface (not served): only used as a type. */
public interface IDPNativeData {
}
