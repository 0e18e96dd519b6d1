// Stand-in for the AppLovin SDK's settings; it holds none.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
}
