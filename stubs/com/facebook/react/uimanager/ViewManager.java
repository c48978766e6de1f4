package com.facebook.react.uimanager;

/**
 * Stand-in for React Native's ViewManager. This project has no views, so only its type is used.
 */
public abstract class ViewManager {
}
