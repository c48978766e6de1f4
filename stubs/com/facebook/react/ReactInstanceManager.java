package com.facebook.react;

/**
 * Stand-in for React Native's ReactInstanceManager, which the host app owns. Only its type is
 * used here, by ReactNativeFlipper.
 */
public class ReactInstanceManager {
}
